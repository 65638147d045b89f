/*
 * Stores the camera settings and caches what each camera can do, all in one SharedPreferences
 * store through static methods that share a single prefs/editor pair set up by initialize. Every
 * per-camera value is chosen by isFrontCamera: front-camera settings use keys ending in "_fc", and
 * front capability caches use the "fc_" prefix while rear ones use "rc_". Capability lookups
 * (white balance, flash, picture and preview sizes, zoom, camera switching) follow one pattern. A
 * state key starts as STATE_UNKNOWN, so the first call probes the camera, filters and serializes
 * the result, stores it with STATE_SUPPORTED or STATE_UNSUPPORTED, and later calls read only the
 * stored copy.
 */
package uc.ucphotoshot.camera;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class CameraPrefs
{
    /**
     * Capability states are stored as ints; STATE_UNKNOWN is 0, the same value used as the getInt
     * default, so a missing state key reads as "not probed yet".
     */
    public static int STATE_UNKNOWN = 0;
    public static int STATE_UNSUPPORTED = 1;
    public static int STATE_SUPPORTED = 2;

    private static final String[] PREF_KEYS = new String[] {
        "pref_camera_frontrear", "PREF_IMAGE_SIZE_REAR", "pref_whitebalance", "pref_flashmode",
        "pref_delaycapture", "pref_shutter", "pref_daily_index"  };

    /**
     * Entries follow the same order as codes 0 to 3 in codeNames.
     */
    public static String[] IMAGE_SIZES =
    {
        "320_240", "640_480", "800_600", "1024_768"
    };
    /**
     * Entries follow the same order as codes 32 to 37 in codeNames.
     */
    public static String[] DELAY_SECONDS = new String[] { "0", "5", "10", "20", "30", "60" };
    public static String[] SHUTTER_OPTIONS = new String[] {"on", "off" };

    /**
     * Guards initialize so that the constructor, and with it the version fixup, runs only once per
     * process.
     */
    static boolean initialized = false;
    static CameraPrefs instance = null;
    /**
     * prefs and editor are shared by every static method and stay null until initialize runs, so
     * any getter or setter called earlier throws NullPointerException.
     */
    static SharedPreferences.Editor editor = null;
    static SharedPreferences prefs = null;
    /**
     * Maps numeric codes to setting names in groups: 0-3 image sizes, 16-23 white balance, 32-37
     * capture delays, 48-52 flash modes, 64-65 shutter on/off.
     */
    HashMap codeNames = null;
    /**
     * Reverse lookup from flash mode name to its code in the 48-52 group; getFlashCode and
     * filterFlashModes read it.
     */
    static HashMap flashModeCodes = null;
    /**
     * Reverse lookup from white balance name to its code in the 16-23 group, read by
     * getWhiteBalanceCode.
     */
    static HashMap whiteBalanceCodes = null;
    /**
     * Written under the "version" key the first time prefs without that key are seen.
     */
    private static final int MajorVersion = 2;

    private CameraPrefs(final SharedPreferences preferences){

        prefs = preferences;
        editor = prefs.edit();
        codeNames = new HashMap();
        codeNames.put(0, "320_240");
        codeNames.put(1, "640_480");
        codeNames.put(2, "800_600");
        codeNames.put(3, "1024_768");
        codeNames.put(16, "auto");
        codeNames.put(17, "cloudy-daylight");
        codeNames.put(18, "daylight");
        codeNames.put(19, "fluorescent");
        codeNames.put(20, "incandescent");
        codeNames.put(21, "shade");
        codeNames.put(22, "twilight");
        codeNames.put(23, "warm-fluorescent");
        codeNames.put(48, "auto");
        codeNames.put(49, "on");
        codeNames.put(50, "off");
        codeNames.put(51, "red-eye");
        codeNames.put(52, "torch");
        codeNames.put(32, "0");
        codeNames.put(33, "5");
        codeNames.put(34, "10");
        codeNames.put(35, "20");
        codeNames.put(36, "30");
        codeNames.put(37, "60");

        codeNames.put(64, "on");
        codeNames.put(65, "off");

        flashModeCodes = new HashMap();
        flashModeCodes.put("auto", 48);
        flashModeCodes.put("on", 49);
        flashModeCodes.put("off", 50);
        flashModeCodes.put("red-eye", 51);
        flashModeCodes.put("torch", 52);

        whiteBalanceCodes = new HashMap();
        whiteBalanceCodes.put("auto", 16);
        whiteBalanceCodes.put("cloudy-daylight", 17);
        whiteBalanceCodes.put("daylight", 18);
        whiteBalanceCodes.put("fluorescent", 19);
        whiteBalanceCodes.put("incandescent", 20);
        whiteBalanceCodes.put("shade", 21);
        whiteBalanceCodes.put("twilight", 22);
        whiteBalanceCodes.put("warm-fluorescent", 23);

        // A store without "version" gets the version written, and every stored setting that is
        // present is reset to index 0. None of these puts is committed here; they wait in the
        // shared editor until the next commit from any setter or probe writes them out with it.
        if(!prefs.contains("version")){
            editor.putInt("version", MajorVersion);

            // old-versioned prefs found, fixup new prefs.
            if(prefs.contains("pref_image_size")){
                // The old "pref_image_size" key is left as it is; only the rear-camera key
                // "PREF_IMAGE_SIZE_REAR" is reset to 0.
                editor.putInt("PREF_IMAGE_SIZE_REAR", 0);
            }

            if(prefs.contains("pref_whitebalance")){
                editor.putInt("pref_whitebalance", 0);
            }

            if(prefs.contains("pref_flashmode")){
                editor.putInt("pref_flashmode", 0);
            }

            if(prefs.contains("pref_delaycapture")){
                editor.putInt("pref_delaycapture", 0);
            }
        }

        instance = this;
    }

    /**
     * Returns -1 when no size index has been stored for the selected camera.
     */
    public static int getImageSize(){
        return isFrontCamera() ?

            prefs.getInt("PREF_IMAGE_SIZE_REAR_fc", -1) :

            prefs.getInt("PREF_IMAGE_SIZE_REAR", -1);
    }

    /**
     * Probes only while the stored state is STATE_UNKNOWN. A camera count of exactly 2 gives
     * STATE_SUPPORTED and any other count gives STATE_UNSUPPORTED, and the result is committed so
     * later calls skip CameraHelper.
     */
    public static int checkCanSwitchCamera(final Camera camera){
        int canSwitchCamera = prefs.getInt("can_switch_camera", STATE_UNKNOWN);
        if(STATE_UNKNOWN == canSwitchCamera){
            if(2 == CameraHelper.getCameraCount(camera)){
                setCanSwitchCamera(STATE_SUPPORTED);
            }else{
                setCanSwitchCamera(STATE_UNSUPPORTED);
            }
            // Re-reads the committed value so the caller gets exactly what was stored.
            canSwitchCamera = prefs.getInt("can_switch_camera", STATE_UNKNOWN);
        }

        return canSwitchCamera;
    }

    /**
     * Unknown or null names are not in the map and give -1, which matches none of the 48-52 codes.
     */
    public static int getFlashCode(final String codeName){
        Integer code = (Integer)flashModeCodes.get(codeName);
        return null == code ? -1 : code.intValue();
    }

    /**
     * Looks for 640x480 in either orientation, so 480x640 also matches. Returns the first matching
     * index, and 0 both for a null list and for no match, so callers cannot tell "found at 0" from
     * "not found". Elements must be Rect.
     */
    public static int findVgaIndex(final List sizes){
            int index = 0 ;
                if(null != sizes)
                {
                    for (index = 0; index < sizes.size(); index++ )
                    {
                        final Rect s = (Rect) sizes.get(index);
                        if((s.width() == 640 && s.height() == 480) ||
                            (s.height() == 640 && s.width() == 480))
                        {
                            return index;
                        }
                    }
                }

        return 0;
    }

    /**
     * Returns the cached or newly probed white balance names for the selected camera, or null when
     * the state is unsupported.
     */
    public static List getWhiteBalanceList(final Camera.Parameters cameraParameters){
        List wb = null;
        String buffer;
        if(isFrontCamera()){
            int state = prefs.getInt("fc_support_wb", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){

                // getSupport whitebalance from camera parameters
                if(DeviceQuirks.isGtI9001()){
                    editor.putInt("fc_support_wb", STATE_UNSUPPORTED);
                    editor.commit();
                }else{
                    List realWhiteBalance = CameraHelper.getSupportedWhiteBalance(cameraParameters);
                    // If the camera reports no list, nothing is written, so the state stays
                    // STATE_UNKNOWN and the next call probes again.
                    if(null != realWhiteBalance){
                        List supportWhiteBalance = filterWhiteBalanceModes(realWhiteBalance);
                        // A front-camera list that is empty after filtering is stored as
                        // STATE_UNSUPPORTED, so later calls return null.
                        if(null != supportWhiteBalance && supportWhiteBalance.size() > 0){
                            buffer = serializeStrings(supportWhiteBalance);
                            editor.putString("fc_wb", buffer);
                            editor.putInt("fc_support_wb", STATE_SUPPORTED);
                            editor.commit();

                            // Parses the stored buffer back instead of returning the filtered
                            // list, so the first call returns a list built the same way as every
                            // later cached read.
                            wb = parseStrings(buffer);
                        }else{
                            editor.putInt("fc_support_wb", STATE_UNSUPPORTED);
                            editor.commit();
                        }
                    }
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("fc_wb", null);
                if(null != buffer){
                    wb = parseStrings(buffer);
                }
            }
        }else {
            int state = prefs.getInt("rc_support_wb", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){

                // getSupport whitebalance from camera parameters
                List realWhiteBalance = CameraHelper.getSupportedWhiteBalance(cameraParameters);
                if(null != realWhiteBalance){
                    List supportWhiteBalance = filterWhiteBalanceModes(realWhiteBalance);
                    // Unlike the front branch, the rear branch stores even an empty filtered list
                    // as STATE_SUPPORTED; later calls then get an empty list, not null.
                    buffer = serializeStrings(supportWhiteBalance);
                    editor.putString("rc_wb", buffer);
                    editor.putInt("rc_support_wb", STATE_SUPPORTED);
                    editor.commit();

                    wb = parseStrings(buffer);
                }else{
                    editor.putInt("rc_support_wb", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("rc_wb", null);
                if(null != buffer){
                    wb = parseStrings(buffer);
                }
            }
        }

        return wb;
    }

    /**
     * Stores the index under the selected camera's key and commits right away, which also writes
     * out any edits still pending in the shared editor.
     */
    public static void setImageSize(final int i){
        if(isFrontCamera()){
            editor.putInt("PREF_IMAGE_SIZE_REAR_fc", i);
        }else{
            editor.putInt("PREF_IMAGE_SIZE_REAR", i);
        }

        editor.commit();
    }

    /**
     * Must run before any other method. Calls after the first are ignored, so a different
     * SharedPreferences passed later has no effect.
     */
    public static void initialize(final SharedPreferences preferences){
        if(true == initialized) return;

        initialized = true;

        instance = new CameraPrefs(preferences);
    }

    /**
     * Returns the stored index, 0 when none is stored; the value is an index, not a code from the
     * 16-23 group.
     */
    public static int getWhiteBalance(){
        return isFrontCamera() ?
            prefs.getInt("pref_whitebalance_fc", 0) :
            prefs.getInt("pref_whitebalance", 0);
    }

    /**
     * Maps a white balance name to its code in the 16-23 group, e.g. "daylight" gives 18.
     */
    public static int getWhiteBalanceCode(final String codeName){
        Integer code = (Integer)whiteBalanceCodes.get(codeName);
        return code.intValue();
    }

    /**
     * Writes each Camera.Size as "width*height;", e.g. 640x480 and 320x240 become
     * "640*480;320*240;". A null list gives null and an empty list gives "". parseRects reads this
     * format back.
     */
    private static String serializeSizes(final List sizes){
        final StringBuilder out = new StringBuilder("");
        String tmp;
        if(null == sizes){
            tmp = null;
        }else {
            for(int i = 0 ; i < sizes.size() ; ++i){
                Camera.Size size = (Camera.Size)sizes.get(i);
                out.append(size.width);
                out.append('*');
                out.append(size.height);
                out.append(';');
            }

            tmp = out.toString();
        }

        return tmp;
    }

    /**
     * On the first probe for a camera the sizes go through four steps: converted to Rects, sorted
     * with RectAreaComparator, stripped of device-specific exclusions, then stripped of sizes over
     * MAX_PICTURE_PIXELS. Only that filtered list is cached.
     */
    public static List getPictureSizes(final Camera.Parameters cameraParameters){
        List sizes = null;
        String buffer;
        if(isFrontCamera()){

            int state = prefs.getInt("fc_support_picsize", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realSizes = CameraHelper.getSupportedPictureSizes(cameraParameters);
                if(null != realSizes){
                    // The cast to ArrayList in the quirk call is valid because toRects always
                    // returns an ArrayList when its input is non-null.
                    sizes = toRects(realSizes);
                    Collections.sort(sizes, new RectAreaComparator());
                    DeviceQuirks.removeSizesExcludedOnA100((ArrayList) sizes);
                    filterSizesByArea(sizes);

                    // Unlike the other probes, this first call returns the filtered Rect list
                    // itself, not a copy parsed from the buffer; the content is the same.
                    buffer = serializeRects(sizes);
                    editor.putString("fc_size", buffer);
                    editor.putInt("fc_support_picsize", STATE_SUPPORTED);
                    editor.commit();
                }else{
                    editor.putInt("fc_support_picsize", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("fc_size", null);
                if(null != buffer){
                    sizes = parseRects(buffer);
                }
            }
        }else
        {

            int state = prefs.getInt("rc_support_picsize", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realSizes = CameraHelper.getSupportedPictureSizes(cameraParameters);
                if(null != realSizes)
                {
                    sizes = toRects(realSizes);

                    Collections.sort(sizes, new RectAreaComparator());
                    DeviceQuirks.removeSizesExcludedForModel((ArrayList) sizes);
                    filterSizesByArea(sizes);

                    buffer = serializeRects(sizes);
                    editor.putString("rc_size", buffer);
                    editor.putInt("rc_support_picsize", STATE_SUPPORTED);
                    editor.commit();
                }else{
                    editor.putInt("rc_support_picsize", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }
            else if(STATE_SUPPORTED == state)
            {
                buffer = prefs.getString("rc_size", null);
                if(null != buffer){
                    sizes = parseRects(buffer);
                }
            }
        }

        return sizes;
    }

    public static void setWhiteBalance(final int i){
        if(isFrontCamera()){
            editor.putInt("pref_whitebalance_fc", i);
        }else{
            editor.putInt("pref_whitebalance", i);
        }
        editor.commit();
    }

    public static int getFlashMode(){
        return isFrontCamera() ?
            prefs.getInt("pref_flashmode_fc", 0) :
            prefs.getInt("pref_flashmode", 0);
    }

    /**
     * Uses the same "width*height;" format as serializeSizes, built from Rect width() and
     * height(), so parseRects reads both.
     */
    private static String serializeRects(final List rects){
        final StringBuilder out = new StringBuilder("");
        String tmp;
        if(null == rects){
            tmp = null;
        }else {
            for(int i = 0 ; i < rects.size() ; ++i){
                Rect point = (Rect)rects.get(i);
                out.append(point.width());
                out.append('*');
                out.append(point.height());
                out.append(';');
            }

            tmp = out.toString();
        }

        return tmp;
    }

    /**
     * Probes flash modes once per camera. Only the five modes known to filterFlashModes are
     * cached, in a fixed order, and null is returned when the state is unsupported.
     */
    public static List getFlashModes(final Camera.Parameters cameraParameters){
        List supportedFlashModes = null;
        String buffer;
        if(isFrontCamera()){

            int state = prefs.getInt("fc_support_flash", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realFlashModes = CameraHelper.getSupportedFlashModes(cameraParameters);
                if(null != realFlashModes){
                    // filterFlashModes returns a non-null list here because realFlashModes is
                    // non-null. That list can be empty, which is still stored as STATE_SUPPORTED.
                    buffer = serializeStrings(filterFlashModes(realFlashModes));
                    editor.putString("fc_flash", buffer);
                    editor.putInt("fc_support_flash", STATE_SUPPORTED);
                    editor.commit();

                    supportedFlashModes = parseStrings(buffer);
                }else{
                    editor.putInt("fc_support_flash", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("fc_flash", null);
                if(null != buffer){
                    supportedFlashModes = parseStrings(buffer);
                }
            }
        }else{
            int state = prefs.getInt("rc_support_flash", STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realFlashModes = CameraHelper.getSupportedFlashModes(cameraParameters);
                if(null != realFlashModes){
                    buffer = serializeStrings(filterFlashModes(realFlashModes));
                    editor.putString("rc_flash", buffer);
                    editor.putInt("rc_support_flash", STATE_SUPPORTED);
                    editor.commit();

                    supportedFlashModes = parseStrings(buffer);
                }else{
                    editor.putInt("rc_support_flash", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("rc_flash", null);
                if(null != buffer){
                    supportedFlashModes = parseStrings(buffer);
                }
            }
        }

        return supportedFlashModes;
    }

    /**
     * Stores the selected camera's flash mode index and commits.
     */
    public static void setFlashMode(final int i){
        if(isFrontCamera()){
            editor.putInt("pref_flashmode_fc", i);
        }else{
            editor.putInt("pref_flashmode", i);
        }
        editor.commit();
    }

    /**
     * isFrontCamera treats any stored value other than "pref_camera_rear" as the front camera.
     */
    public static void setCameraFrontRear(String frontOrRear){
        editor.putString("pref_camera_frontrear", frontOrRear);
        editor.commit();
    }

    /**
     * Returns the stored delay index, 0 when none is stored.
     */
    public static int getDelayCapture(){
        return isFrontCamera() ?
            prefs.getInt("pref_delaycapture_fc", 0) :
            prefs.getInt("pref_delaycapture", 0);
    }

    /**
     * Each Camera.Size becomes a Rect anchored at 0,0, so its width() and height() equal the size.
     * A null input gives null.
     */
    private static ArrayList toRects(final List sizes){
        ArrayList rects = new ArrayList();
        if(null == sizes){
            rects = null;
        }else {
            for(int i = 0 ; i <sizes.size() ; ++i){
                final Camera.Size size = (Camera.Size)sizes.get(i);
                rects.add(new Rect(0, 0, size.width, size.height));
            }
        }

        return rects;
    }

    /**
     * Preview sizes are cached without sorting or filtering, in the order the camera reports them,
     * and null is returned when the state is unsupported.
     */
    public static List getPreviewSizes(final Camera.Parameters cameraParameters){

        List previewSizes = null;
        String buffer;
        if(isFrontCamera()){

            int state = prefs.getInt("fc_support_previewsize" , STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realSizes = CameraHelper.getSupportedPreviewSizes(cameraParameters);
                if(null != realSizes){
                    buffer = serializeSizes(realSizes);
                    editor.putString("fc_previewsize", buffer);
                    editor.putInt("fc_support_previewsize", STATE_SUPPORTED);
                    editor.commit();

                    // Parses the stored buffer back so the first call returns Rects, like the
                    // cached path, rather than Camera.Size objects.
                    previewSizes = parseRects(buffer);
                }else{
                    editor.putInt("fc_support_previewsize", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("fc_previewsize", null);
                if(null != buffer){
                    previewSizes = parseRects(buffer);
                }
            }
        }else{
            int state = prefs.getInt("rc_support_previewsize" , STATE_UNKNOWN);
            if(STATE_UNKNOWN == state){
                List realSizes = CameraHelper.getSupportedPreviewSizes(cameraParameters);
                if(null != realSizes){
                    buffer = serializeSizes(realSizes);
                    editor.putString("rc_previewsize", buffer);
                    editor.putInt("rc_support_previewsize", STATE_SUPPORTED);
                    editor.commit();

                    previewSizes = parseRects(buffer);
                }else{
                    editor.putInt("rc_support_previewsize", STATE_UNSUPPORTED);
                    editor.commit();
                }
            }else if(STATE_SUPPORTED == state){
                buffer = prefs.getString("rc_previewsize", null);
                if(null != buffer){
                    previewSizes = parseRects(buffer);
                }
            }
        }

        return previewSizes;
    }

    public static void setDelayCapture(final int i){
        if(isFrontCamera()){
            editor.putInt("pref_delaycapture_fc", i);
        }else{
            editor.putInt("pref_delaycapture", i);
        }
        editor.commit();
    }

    /**
     * Stores the shutter setting for both cameras; getShutter reads it back with "on" as default.
     */
    public static void setShutter(final String shutterStatus){
        editor.putString("pref_shutter", shutterStatus);
        editor.commit();
    }

    /**
     * Flips the stored camera and returns the index of the newly selected one: 1 when switching to
     * front, 0 when switching to rear.
     */
    public static int toggleCameraFrontRear(){
        int index;
        if(isFrontCamera()){
            editor.putString("pref_camera_frontrear", "pref_camera_rear");
            index = 0;
        }else{
            editor.putString("pref_camera_frontrear", "pref_camera_front");
            index = 1;
        }

        editor.commit();
        return index;
    }

    /**
     * Returns the cached zoom state for the selected camera. It probes and commits the state only
     * while the state is STATE_UNKNOWN.
     */
    public static int checkZoomSupport(final Camera.Parameters cameraParameters){
        int zoomState = 0;

        if(isFrontCamera()){
            zoomState = prefs.getInt("fc_support_zoom", STATE_UNKNOWN);
            if(STATE_UNKNOWN == zoomState){
                zoomState = CameraHelper.isZoomSupported(cameraParameters) ? STATE_SUPPORTED : STATE_UNSUPPORTED;
                editor.putInt("fc_support_zoom", zoomState);
                editor.commit();
            }
        }else{

            zoomState = prefs.getInt("rc_support_zoom", STATE_UNKNOWN);
            if(STATE_UNKNOWN == zoomState){
                final Camera.Parameters parameters = cameraParameters;
                zoomState = CameraHelper.isZoomSupported(parameters) ? STATE_SUPPORTED : STATE_UNSUPPORTED;

                // tweak for certain devices
                if(DeviceQuirks.isHtcSensationZ710e() ||
                    DeviceQuirks.isHtcIncredibleS() ||
                    DeviceQuirks.isZteTU880()){

                    // These devices are cached as having no rear-camera zoom whatever the
                    // parameters report.
                    zoomState = STATE_UNSUPPORTED;
                }

                editor.putInt("rc_support_zoom", zoomState);
                editor.commit();
            }
        }

        return zoomState;
    }

    /**
     * Joins strings with a trailing ';', e.g. ["auto","off"] becomes "auto;off;". A null list
     * gives null and an empty list gives "".
     */
    private static String serializeStrings(final List values){
        final StringBuilder out = new StringBuilder("");
        String tmp;
        if(null == values){
            tmp = null;
        }else {
            for(int i = 0 ; i < values.size() ; ++i){
                out.append((String)values.get(i));
                out.append(';');
            }

            tmp = out.toString();
        }
        return tmp;
    }

    /**
     * Splits on ';' and skips null or empty items, so a trailing ';' adds no entry. A null input
     * or a null split result gives null.
     */
    private static List parseStrings(final String value){
        List result;
        if(null == value){
            result = null;
        }else {
            final String[] items = StringUtils.split(value, ';');
            if(null != items){
                result = new ArrayList();
                for(int i = 0 ; i < items.length ; ++i){
                    if(null != items[i] && items[i].length() > 0){
                        result.add(items[i]);
                    }
                }
            }else{
                result = null;
            }
        }

        return result;
    }

    /**
     * Stores the switch state and commits so checkCanSwitchCamera can read it back at once.
     */
    private static void setCanSwitchCamera(final int state){
        editor.putInt("can_switch_camera", state);
        editor.commit();
    }

    /**
     * Each non-empty item must have the form "width*height". A non-numeric part makes
     * Integer.valueOf throw NumberFormatException, and an item without '*' fails when parts[1] is
     * read.
     */
    private static List parseRects(final String value){
        List result;
        if(null == value){
            result = null;
        }else {
            final String[] items = StringUtils.split(value, ';');
            if(null != items){
                result = new ArrayList();
                for(int i = 0 ; i < items.length ; ++i){
                    if(null != items[i] && items[i].length() > 0){
                        String[] parts = StringUtils.split(items[i], '*');
                        result.add(new Rect(0, 0, Integer.valueOf(parts[0]), Integer.valueOf(parts[1])));
                    }
                }
            }else{
                result = null;
            }
        }

        return result;
    }

    /**
     * Returns only the known flash modes the camera reported, always in the fixed order off, auto,
     * on, red-eye, torch. For example, ["auto","off"] marks indices 1 and 0, removes 4, 3 and 2,
     * and returns ["off","auto"]. A null input gives null.
     */
    private static List filterFlashModes(final List flashModes){
        List filteredFlashModes;
        if(null != flashModes){
            filteredFlashModes = new ArrayList();

            filteredFlashModes.add(Camera.Parameters.FLASH_MODE_OFF);
            filteredFlashModes.add(Camera.Parameters.FLASH_MODE_AUTO);
            filteredFlashModes.add(Camera.Parameters.FLASH_MODE_ON);
            filteredFlashModes.add(Camera.Parameters.FLASH_MODE_RED_EYE);
            filteredFlashModes.add(Camera.Parameters.FLASH_MODE_TORCH);

            // -1 marks an index to keep
            int[] indicesNotFound = new int [] {0, 1, 2, 3, 4};
            for(int i = 0 ; i < indicesNotFound.length ; ++i){
                if(i < flashModes.size()){
                    // Names with no code give -1, match no case and mark nothing.
                    switch(getFlashCode((String)flashModes.get(i))){
                        case 48: //auto
                            indicesNotFound[1] = -1;
                            break;
                        case 49 : //on
                            indicesNotFound[2] = -1;
                            break ;
                        case 50 : //off
                            indicesNotFound[0] = -1;
                            break ;
                        case 51 : //red-eye
                            indicesNotFound[3] = -1;
                            break ;
                        case 52 : //torch
                            indicesNotFound[4] = -1;
                            break ;
                    }
                }
            }

            // remove where not found
            for(int i = indicesNotFound.length - 1 ; i >= 0; --i){
                if(-1 != indicesNotFound[i]){
                    filteredFlashModes.remove(indicesNotFound[i]);
                }
            }
        }else{
            filteredFlashModes = null;
        }

        return filteredFlashModes;
    }

    /**
     * Defaults to rear when nothing is stored; any other stored string counts as front.
     */
    public static boolean isFrontCamera(){
        return 0 != prefs.getString("pref_camera_frontrear", "pref_camera_rear").compareTo("pref_camera_rear");
    }

    public static String getShutter(){
        return prefs.getString("pref_shutter", "on");
    }

    /**
     * Works like filterFlashModes: returns the known white balance modes the camera reported, in
     * the fixed order listed below. For example, ["daylight","auto"] gives ["auto","daylight"]. A
     * null input gives null.
     */
    private static List filterWhiteBalanceModes(final List modes){
        List filteredWhiteBalances;
        if(null != modes){
            filteredWhiteBalances = new ArrayList();

            // Runs the device-specific filter on the camera's list before it is matched against
            // the known modes.
            DeviceQuirks.filterWhiteBalanceModes(modes);

            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_AUTO);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_DAYLIGHT);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_FLUORESCENT);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_INCANDESCENT);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_SHADE);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_TWILIGHT);
            filteredWhiteBalances.add(Camera.Parameters.WHITE_BALANCE_WARM_FLUORESCENT);


            // -1 marks an index to keep
            int [] indicesNotFound = new int [] {0, 1, 2, 3, 4, 5, 6, 7};
            for(int i = 0 ; i < indicesNotFound.length ; ++i){
                if(i < modes.size()){
                    // Every name must be in whiteBalanceCodes, because getWhiteBalanceCode unboxes
                    // the map value directly.
                    switch(getWhiteBalanceCode((String)modes.get(i))){
                        case 16: //auto
                            indicesNotFound[0] = -1;
                            break;
                        case 17 : //cloudy-daylight
                            indicesNotFound[1] = -1;
                            break ;
                        case 18 : //daylight
                            indicesNotFound[2] = -1;
                            break ;
                        case 19 : //fluorescent
                            indicesNotFound[3] = -1;
                            break ;
                        case 20 : //incandescent
                            indicesNotFound[4] = -1;
                            break ;
                        case 21 : //shade
                            indicesNotFound[5] = -1;
                            break ;
                        case 22 : //twilight
                            indicesNotFound[6] = -1;
                            break ;
                        case 23 : //warm-fluorescent
                            indicesNotFound[7] = -1;
                            break ;
                    }
                }
            }

            // remove where not found
            for(int i = indicesNotFound.length - 1 ; i >= 0; --i){
                if(-1 != indicesNotFound[i]){
                    filteredWhiteBalances.remove(indicesNotFound[i]);
                }
            }
        }else{
            filteredWhiteBalances = null;
        }
        return filteredWhiteBalances;
    }

    /**
     * Sets the index back to "1", the same value getDailyIndex returns when nothing is stored.
     */
    public static void resetDailyIndex(){
        editor.putString("pref_daily_index", "1");
        editor.commit();
    }

    /**
     * Equals 1,228,800 pixels. A 1280x960 size (exactly 1,228,800) is kept because the test is
     * strictly greater, while 1600x1200 (1,920,000) is removed.
     */
    private static long MAX_PICTURE_PIXELS = 320 * 3840;

    // drops sizes whose pixel count exceeds MAX_PICTURE_PIXELS
    private static void filterSizesByArea(List sizes){
        if(null != sizes){
            // Walks backwards so that removing an element does not shift the ones not yet visited.
            for(int i = sizes.size() - 1; i >= 0; --i){
                Rect r = (Rect)sizes.get(i);
                if(r.width() * r.height() > MAX_PICTURE_PIXELS){
                    sizes.remove(i);
                }
            }
        }
    }

    /**
     * The index is stored as a string, e.g. "7" becomes "8". A stored value that is not an integer
     * makes Integer.valueOf throw NumberFormatException.
     */
    public static void incrementDailyIndex(){
        String current = getDailyIndex();
        int index = Integer.valueOf(current) + 1;
        editor.putString("pref_daily_index", "" + index);
        editor.commit();
    }

    public static String getDailyIndex(){

        return prefs.getString("pref_daily_index", "1");
    }
}
