/*
 * Keeps one static copy of the session state, so every activity reads and writes the same values
 * without an instance. parseIntent overwrites the call data from the launching Intent but never
 * touches filePath, saveResult, orientation or mode. The mode field records where the editor's
 * picture came from; reset, setGalleryMode, markActionSend and resetEditState set it, and the
 * is...Mode queries read it.
 */
package uc.ucphotoshot.camera;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Session state shared by the camera and the editor: how the camera was started, the picture in
 * hand, its save result and rotation, and where the editor's picture came from.
 */
public final class AppState
{
    /**
     * Values of the mode field only; MODE_NONE means no editor session is open.
     */
    private static final int MODE_NONE = -1;
    private static final int MODE_GALLERY = 0;
    private static final int MODE_CAPTURE = 1;
    private static final int MODE_SHARE = 2;

    /**
     * Starts as MODE_NONE, so isNewSession is true until reset, setGalleryMode or markActionSend
     * runs.
     */
    private static int mode = MODE_NONE;

    private static boolean directLaunch = true;
    private static boolean externalCall = false;
    private static Uri sourceUri = null;
    /**
     * The "mode" extra of the launching Intent, returned by getMode; it is unrelated to the mode
     * field above.
     */
    private static int callMode = 0;
    private static String backupUrl = null;
    private static boolean returnData = false;
    private static Uri outputUri = null;

    private static String filePath = null;
    private static int saveResult = 0;
    private static int orientation = 0;

    /**
     * A call from the UC browser carries its back URL in "backurl" and the camera mode in "mode"
     * (2: front camera). IMAGE_CAPTURE returns the picture, to EXTRA_OUTPUT when given.
     */
    public static void parseIntent(Intent intent)
    {
        String action = intent.getAction();
        // Only ACTION_MAIN counts as a direct launch; any other action, or none, gives false.
        directLaunch = Intent.ACTION_MAIN.equals(action);
        backupUrl = intent.getStringExtra("backurl");
        // An external call is decided by the back URL alone, whatever the action.
        externalCall = backupUrl != null;
        sourceUri = intent.getData();
        // Defaults to 0 when the extra is absent.
        callMode = intent.getIntExtra("mode", 0);
        returnData = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
        // EXTRA_OUTPUT is read only for IMAGE_CAPTURE; for any other action outputUri becomes null
        // even if the extra is present.
        outputUri = returnData ? (Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT) : null;
    }

    public static boolean isDirectLaunch()
    {
        return directLaunch;
    }

    public static boolean isExternalCall()
    {
        return externalCall;
    }

    public static Uri getSourceUri()
    {
        return sourceUri;
    }

    public static int getMode()
    {
        return callMode;
    }

    public static String getBackupUrl()
    {
        return backupUrl;
    }

    public static boolean isReturnData()
    {
        return returnData;
    }

    public static Uri getOutputUri()
    {
        return outputUri;
    }

    public static void setFilePath(String path)
    {
        filePath = path;
    }

    public static String getFilePath()
    {
        return filePath;
    }

    public static void setSaveResult(int result)
    {
        saveResult = result;
    }

    public static int getSaveResult()
    {
        return saveResult;
    }

    public static void setOrientation(int degrees)
    {
        orientation = degrees;
    }

    public static int getOrientation()
    {
        return orientation;
    }

    /**
     * Starts the editor session of a new capture; the path and the call data stay.
     */
    public static void reset()
    {
        mode = MODE_CAPTURE;
        // Zeroing the result and rotation keeps a previous picture's values out of the new
        // capture.
        saveResult = 0;
        orientation = 0;
    }

    public static void resetEditState()
    {
        mode = MODE_NONE;
    }

    public static void setGalleryMode()
    {
        mode = MODE_GALLERY;
    }

    public static void markActionSend()
    {
        mode = MODE_SHARE;
    }

    public static boolean isEditMode()
    {
        return mode == MODE_CAPTURE;
    }

    public static boolean isGalleryMode()
    {
        return mode == MODE_GALLERY;
    }

    public static boolean isExternalShare()
    {
        return mode == MODE_SHARE;
    }

    public static boolean isNewSession()
    {
        return mode == MODE_NONE;
    }

    /**
     * The picture comes from this app's camera or gallery.
     */
    public static boolean isUcAppShare()
    {
        // MODE_SHARE and MODE_NONE both give false.
        return mode == MODE_CAPTURE || mode == MODE_GALLERY;
    }
}
