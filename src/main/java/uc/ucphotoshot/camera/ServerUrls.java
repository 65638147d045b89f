/*
 * Builds the service endpoint URLs from the host and port that ServerConfig supplies. The static
 * finals are computed once, when the class loads.
 */
package uc.ucphotoshot.camera;

public final class ServerUrls {

    public static String APP_NAME = "UC";
    public static final String serverName = ServerConfig.getTestUrl();
    public static final String serverHost = ServerConfig.getServerHost();
    public static final String serverPort = ServerConfig.getServerPort();

    /**
     * Plain HTTP. Each endpoint is this base plus a "/services/..." path.
     */
    public static final String baseUrl = "http://" + serverHost + ":" + serverPort;

    public static final String uplApplyUrl = baseUrl + "/services/uplapply";
    public static final String photoPushUrl = baseUrl + "/services/photopush";
    public static final String checkSessUrl = baseUrl + "/services/checksess";
    public static final String keepSessUrl = baseUrl + "/services/keepsess";
    public static final String servLoginUrl = baseUrl + "/services/servlogin";
    public static final String registerUrl = baseUrl + "/services/register";
}
