/*
 * Runs the main camera screen: it sets up the preview surface, three bottom buttons, a flash
 * button, a zoom bar and a horizontal setting list, then drives capture from keys, buttons and
 * setting dialogs. A CameraController owns the camera, and each listener, handler and callback
 * object is built with this activity passed in. White balance, flash mode and image size are kept
 * in CameraPrefs as indexes into the lists the controller reports, so each index must be read
 * against the same list wherever it is used. A capture goes from prepareCapture to takePicture, at
 * once or after a countdown, and handlePicture then either returns the image to an external caller
 * or hands the saved file to OperActivity through AppState. Lifecycle pairs must stay matched: the
 * wake lock from onResume is released in onPause, and the receiver, scanner and sensor listener
 * from onCreate are dropped in onDestroy.
 */
package uc.ucphotoshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import uc.base.ui.AboutDialog;
import uc.base.ui.CustomToast;
import uc.base.ui.OnIndexChangedListener;
import uc.base.ui.PrefListDialog;
import uc.base.ui.UCHoriCartoonListView;
import uc.base.ui.UCHoriIconTextView;
import uc.base.ui.UCHoriOptionMenuView;
import uc.base.ui.UCHoriSeekBar;
import uc.base.ui.UCLoopStateButton;
import uc.base.ui.UCPortraitOptionActivity;
import uc.base.ui.UCSurfaceView;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.UI.GalleryPicker;
import uc.ucphotoshot.UI.OperActivity;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraHelper;
import uc.ucphotoshot.camera.CameraPrefs;
import uc.ucphotoshot.camera.CountdownTimer;
import uc.ucphotoshot.camera.DeviceQuirks;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerUrls;
import uc.ucphotoshot.camera.StorageMonitor;
import uc.uibase.OnItemClickListener;

public class MainActivity extends Activity
{
    /**
     * Evaluated once when the class loads. When true, layoutPreview gives the rear preview a fixed
     * 853x640 surface and updateZoomBar keeps the zoom bar hidden.
     */
    public static final boolean fixedPreview = DeviceQuirks.isMeizuM9();

    /**
     * Display size used by onCameraStarted when it lays out the preview again. onCreate sets both
     * fields to 0 and then to the display's width and height, so these defaults only apply before
     * onCreate runs.
     */
    public static int screenWidth = 480;
    public static int screenHeight = 800;

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data)
    {
        super.onActivityResult(request_code, result_code, data);

        // Only a successful result is handled; a cancelled pick falls through with no toast.
        if (result_code == Activity.RESULT_OK)
        {
            switch (request_code)
            {
            // Request code 3 is the gallery pick. The returned URI is turned into a file path and
            // opened in OperActivity with image_param 0.
            case 3:
                String image_path = FileUtils.getPathFromUri(this, data.getData());
                // A null or empty path means the URI could not be resolved to a file, so a toast
                // is shown and the editor is not started.
                if (image_path != null && image_path.length() > 0)
                {
                    Intent intent = new Intent(this, OperActivity.class);
                    intent.putExtra("image_param", 0);

                    // The path is stored in AppState, where the editor reads it.
                    AppState.setFilePath(image_path);

                    startActivity(intent);
                }
                else
                {
                    showToast(R.string.main_toast_bad_gallery_param, 0);
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Rebuilt from the current storage path on every onResume, so it follows a storage change
     * between pauses.
     */
    public String tmpImagePath = StorageMonitor.getStoragePath() + "/uccamera/tmp.jpg";

    private static Calendar calendar = null;

    /**
     * While true, onKeyDown swallows every key. onCreate clears it once the history record has
     * been written.
     */
    boolean starting = true;
    /**
     * Set by onKeyDown when a capture starts and cleared at the end of onCameraStarted, so the
     * camera key cannot start a second capture in between.
     */
    boolean capturing = false;
    private UCSurfaceView previewView = null;
    CameraController cameraManager = null;

    private TextView scanResultView = null;

    UCHoriIconTextView delayCaptureStatus = null;

    private UCLoopStateButton leftButton = null;
    private UCLoopStateButton captureButton = null;
    private UCLoopStateButton settingButton = null;
    UCHoriSeekBar zoomSeekBar = null;
    /**
     * Filled lazily by getCachedSizes from the controller's getPictureRects().
     */
    private ArrayList cachedSizes = null;

    /**
     * Countdown for delayed capture, created by prepareCapture; onPause cancels it and drops the
     * reference.
     */
    private CountdownTimer countdownTimer = null;
    /**
     * Non-null once a first back press has started the exit countdown. A back press while it is
     * set shuts down and quits.
     */
    CountdownTimer exitTimer = null;

    View rootView = null;

    MediaScannerConnection mediaScanner = null;

    private SoundPool soundPool = null;
    private int shutterSoundId = -1;
    AudioManager audioManager = null;

    /**
     * A value of -1 means nothing has been saved yet. takePicture stores the stream volumes here
     * and restoreVolume writes them back.
     */
    private int selectedIndex = 0;
    private int savedMusicVolume = -1;
    private int savedSystemVolume = -1;

    private SensorManager sensorManager = null;
    private Sensor orientationSensor = null;

    float sensorX = 0.0f;
    float sensorY = 0.0f;
    float sensorZ = 0.0f;

    private int sensorDelay = 2;

    /**
     * Flags passed with the STREAM_MUSIC volume changes in takePicture and restoreVolume.
     */
    private int volumeFlags = AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE;

    /**
     * Picture rotation in degrees. updateOrientation writes it and handlePicture hands it to
     * AppState; it stays 90 until a reading arrives.
     */
    int orientation = 90;

    UCHoriCartoonListView settingList = null;

    boolean pendingSave = false;

    UCLoopStateButton flashButton = null;

    StorageMonitor storage = null;
    /**
     * Set by updateSdCardState. When false, onKeyDown refuses to capture and handlePicture passes
     * image_param 3.
     */
    boolean sdCardMounted = false;

    private UCPhotoShotApplication app = null;

    UCHoriOptionMenuView optionMenu = null;

    boolean paused = false;

    /**
     * Row ids of the setting list in display order, rebuilt by refreshSettingList; position i of
     * the icon rows belongs to settingIds[i].
     */
    int[] settingIds = null;

    CustomToast toast = null;

    /**
     * Id of a dialog waiting to be shown, or -1. onCameraStarted shows it, onPause dismisses it
     * and createDialog replaces it.
     */
    int pendingDialogId = -1;

    /**
     * Looks up the stored delay choice in the delay_shoot_entry_list_value array. The preference
     * is an index, so it must lie within that array. A result of 0 means capture at once, and both
     * updateCaptureButtons and prepareCapture branch on that.
     */
    private int getDelaySeconds()
    {
        Resources res = this.getApplicationContext().getResources();
        int[] delaySeconds = res.getIntArray(R.array.delay_shoot_entry_list_value);
        int index = CameraPrefs.getDelayCapture();

        return (int) (delaySeconds[index] != 0 ? delaySeconds[index] : 0);
    }

    /**
     * Copies getSupportedFlashModes() into an array. A null or empty list gives null, never an
     * empty array.
     */
    final String[] getFlashModes()
    {
        String[] result = null;

        // cameraManager is dereferenced with no check, so this needs a controller to exist.
        List modes = cameraManager.getSupportedFlashModes();

        if (modes != null && modes.size() > 0)
        {
            result = new String[modes.size()];

            for (int i = 0; i < modes.size(); i++)
            {
                result[i] = (String) modes.get(i);
            }
        }

        return result;
    }

    /**
     * Memoizes getPictureRects() in cachedSizes. While cameraManager is null it returns null and
     * tries again on the next call. Once a list is stored, that same list is returned, because
     * nothing in this class clears cachedSizes, not even refreshCamera.
     */
    final ArrayList getCachedSizes()
    {
        ArrayList result = null;

        if (cachedSizes != null)
        {
            result = cachedSizes;
        }
        else
        {
            if (cameraManager != null)
            {
                cachedSizes = cameraManager.getPictureRects();
            }

            result = cachedSizes;
        }

        return result;
    }

    /**
     * Same conversion as getFlashModes, over getSupportedWhiteBalances(): null for a null or empty
     * list, otherwise the modes in the controller's order. That order is the one the stored white
     * balance index refers to, and the one translateWhiteBalance and getWhiteBalanceIcons walk.
     */
    final String[] getWhiteBalanceModes()
    {
        String[] result = null;

        List modes = cameraManager.getSupportedWhiteBalances();

        if (modes != null && modes.size() > 0)
        {
            result = new String[modes.size()];

            for (int i = 0; i < modes.size(); i++)
            {
                result[i] = (String) modes.get(i);
            }
        }

        return result;
    }

    /**
     * Builds display names parallel to getWhiteBalanceModes(). For each camera value it searches
     * sdk_whitebalance_value and takes the entry at the same position in
     * translate_whitebalance_value. For example, if the camera reports auto and shade and only
     * auto is listed, the result is the name for auto followed by null.
     */
    private String[] translateWhiteBalance()
    {
        String[] result = null;

        /**
         * Translate camera white balance values into their display names.
         */

        String[] whiteBalances = getWhiteBalanceModes();

        if (whiteBalances != null)
        {
            result = new String[whiteBalances.length];
            for (int i = 0; i < whiteBalances.length; i++)
            {
                Context appContext = getApplicationContext();
                // Both resource arrays are read again for every mode. If their lengths differ, no
                // lookup happens and every slot stays null.
                String[] sdkValues = appContext.getResources().getStringArray(
                        R.array.sdk_whitebalance_value);
                String[] displayNames = appContext.getResources().getStringArray(
                        R.array.translate_whitebalance_value);
                String displayName = null;

                if (sdkValues != null && displayNames != null
                        && sdkValues.length == displayNames.length)
                {
                    for (int j = 0; j < sdkValues.length; j++)
                    {
                        if (sdkValues[j].compareTo(whiteBalances[i]) == 0)
                        {
                            displayName = displayNames[j];
                            break;
                        }
                    }
                }

                result[i] = displayName;
            }
        }

        return result;
    }

    /**
     * Reads the stored white balance index against the controller's current list. The index must
     * lie within that list. With no controller or no list the result is null.
     */
    private String getCurrentWhiteBalance()
    {
        String result = null;

        if (cameraManager != null)
        {
            List white_balances = cameraManager.getSupportedWhiteBalances();
            if (white_balances != null)
            {
                result = (String) white_balances.get(CameraPrefs.getWhiteBalance());
            }
        }

        return result;
    }

    /**
     * Same index scheme as getCurrentWhiteBalance, over getSupportedFlashModes() and
     * getFlashMode().
     */
    final String getCurrentFlashMode()
    {
        String result = null;

        if (cameraManager != null)
        {
            List flash_modes = cameraManager.getSupportedFlashModes();
            // An empty list gives null, the same as no list at all. A stored index outside the
            // list would throw.
            if (flash_modes != null && flash_modes.size() > 0)
            {
                result = (String) flash_modes.get(CameraPrefs.getFlashMode());
            }
        }

        return result;
    }

    /**
     * True only when a controller exists and either it reports STATE_SUPPORTED for switching or
     * CameraHelper counts more than one camera. The count is only asked for when the state check
     * fails.
     */
    private boolean hasSwitchableCamera()
    {
        boolean supported = cameraManager != null ? (CameraPrefs.STATE_SUPPORTED == CameraController
                .getSwitchCameraState() ? true : CameraHelper.getCameraCount(null) > 1)
                : false;

        return supported;
    }

    /**
     * Icon ids parallel to getWhiteBalanceModes(), chosen by the numeric code that
     * CameraPrefs.getWhiteBalanceCode gives each mode. An unknown code is logged, and its slot
     * keeps the int array default of 0.
     */
    private int[] getWhiteBalanceIcons()
    {
        int[] result = null;

        String[] whiteBalances = this.getWhiteBalanceModes();

        if (whiteBalances != null)
        {
            result = new int[whiteBalances.length];

            for (int i = 0; i < whiteBalances.length; i++)
            {
                int value = CameraPrefs.getWhiteBalanceCode(whiteBalances[i]);

                switch (value)
                {
                case 16:
                    result[i] = R.drawable.main_dlg_icon_wb_auto;
                    break;
                case 17:
                    result[i] = R.drawable.main_dlg_icon_wb_cloutdaylight;
                    break;
                case 18:
                    result[i] = R.drawable.main_dlg_icon_wb_daylight;
                    break;
                case 19:
                    result[i] = R.drawable.main_dlg_icon_wb_fluorescent;
                    break;
                case 20:
                    result[i] = R.drawable.main_dlg_icon_wb_incandescent;
                    break;
                case 21:
                    result[i] = R.drawable.main_dlg_icon_wb_shade;
                    break;
                case 22:
                    result[i] = R.drawable.main_dlg_icon_wb_twilight;
                    break;
                case 23:
                    result[i] = R.drawable.main_dlg_icon_wb_warmfluorescent;
                    break;
                default:
                    Log.e("xxx", "UCCamera:getPrefFlashResArray() invalid key["
                            + value + "]");
                }
            }
        }

        return result;
    }

    /**
     * Below API level 5 this gives false without touching the controller. Otherwise it is true
     * when getCachedSizes returns a list, and calling it also fills that cache.
     */
    final boolean hasCachedSizes()
    {
        return !CameraController.isApi5OrLater ? false : getCachedSizes() != null;
    }

    /**
     * Below API level 5 this gives false. Otherwise it is true when getFlashModes finds at least
     * one mode.
     */
    final boolean hasFlashModes()
    {
        return !CameraController.isApi5OrLater ? false : getFlashModes() != null;
    }

    /**
     * Shown only on API level 5 or later when cameraManager.isZoomSupported() is true and
     * fixedPreview is off. Progress is set to the maximum, which applyZoom turns into zoom 0.
     */
    final void updateZoomBar()
    {
        boolean supported = !CameraController.isApi5OrLater ? false : cameraManager
                .isZoomSupported();
        if (supported && !fixedPreview)
        {
            setZoomBarHidden(false);

            zoomSeekBar.setProgress(UCHoriSeekBar.getMaxProgress());
        }
        else
        {
            setZoomBarHidden(true);
        }
    }

    /**
     * Replaces any visible toast with a new CustomToast sized from the default display's width and
     * height. len is passed through to setLayoutSize unchanged, and the display density goes to
     * showCustom.
     */
    final void showToast(int resid, int len)
    {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        dismissToast();

        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        toast = new CustomToast(this);

        toast.setText(resid);
        toast.setLayoutSize(len, width, height);
        toast.showCustom(displayMetrics.density);
    }

    final void showToast(int resid)
    {
        showToast(resid, 0);
    }

    /**
     * Swaps the focus icon: focused when true, focusing when false. onResume resets it to
     * focusing.
     */
    private void setFocusIndicator(boolean focused)
    {
        ImageView statusIndicator = (ImageView) findViewById(R.id.focusStatus);

        if (focused)
        {
            statusIndicator.setImageResource(R.drawable.main_focused);
        }
        else
        {
            statusIndicator.setImageResource(R.drawable.main_focusing);
        }
    }

    final void showFocusedIndicator()
    {
        setFocusIndicator(true);
    }

    /**
     * Writes the JPEG bytes to path and returns 0 on success or -1 on failure. The file is created
     * first, so it can exist even when the write fails. With enough space the bytes go through a
     * buffered stream. Otherwise they are written anyway, and success counts only if the byte
     * count stays below the free space StorageMonitor reports. Any exception leaves -1.
     */
    private static int writeImageFile(byte[] data, String path)
    {
        File imageFile = new File(path);
        int result = -1;

        try
        {
            imageFile.createNewFile();
            if (StorageMonitor.hasEnoughSpace())
            {
                BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(imageFile));
                fos.write(data);
                fos.close();

                result = 0;
            }
            else
            {
                DataOutputStream dos = new DataOutputStream(new FileOutputStream(imageFile));
                dos.write(data);

                // dos.size() counts the bytes written so far, which here is the whole length of
                // data.
                if (dos.size() < StorageMonitor.getAvailableSpace(StorageMonitor.getStoragePath()))
                {
                    dos.flush();
                    dos.close();

                    result = 0;
                }
                else
                {
                    dos.close();

                    result = -1;
                }
            }
        }
        catch (Exception e)
        {
            // a failed write leaves the result at -1
        }

        return result;
    }

    /**
     * Returns the position of the first entry equal to value, or -1 when value is null or not
     * found. Entries of values must not be null, because compareTo is called on them. createDialog
     * uses this to find the stored shutter string.
     */
    private static int indexOfValue(String[] values, String value)
    {
        int result = -1;

        if (value != null)
        {
            for (int i = 0; i < values.length; i++)
            {
                if (values[i].compareTo(value) == 0)
                {
                    result = i;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Tolerance for scaleRectToFit: a step is enough once a ratio is below the step times 1.05.
     */
    static float zoomFactor = 1.05f;
    /**
     * Power-of-two divisors that scaleRectToFit tries in order, smallest first.
     */
    static int[] zoomSteps = { 1, 2, 4, 8, 16, 32, 64 };

    /**
     * Shrinks srcSize by the first step in zoomSteps at which a side ratio to maxSize drops below
     * step times zoomFactor, keeping the aspect ratio. For 2048x1536 into 640x480 both ratios are
     * 3.2. Step 1 allows 1.05 and step 2 allows 2.1, but step 4 allows 4.2, so the result is
     * 512x384. If no step passes, scale stays 1 and the size comes back unchanged.
     */
    public static Rect scaleRectToFit(Rect srcSize, Rect maxSize)
    {
        int srcWidth = srcSize.width();
        int srcHeight = srcSize.height();

        int maxWidth = maxSize.width();
        int maxHeight = maxSize.height();

        float ratioX = srcWidth / (float) maxWidth;
        float ratioY = srcHeight / (float) maxHeight;

        int index = 0;
        float scale = 1.0f;

        for (index = 0; index < zoomSteps.length; index++)
        {
            // Either ratio is enough, so the smaller one decides. For 2000x100 into 640x480 the
            // ratios are about 3.1 and 0.2, step 1 passes on height, and nothing shrinks.
            if (ratioX < zoomSteps[index] * zoomFactor || ratioY < zoomSteps[index] * zoomFactor)
            {
                scale = zoomSteps[index];
                break;
            }
        }

        return new Rect(0, 0, (int) (srcWidth / scale), (int) (srcHeight / scale));
    }

    /**
     * Sizes the preview surface. For the rear camera the surface takes the given screen size, or
     * 853x640 when fixedPreview is set, and the view gets new layout params with the old width and
     * height but none of the earlier rules. For the front camera it fits the controller's largest
     * preview size into the screen, then adds centring rules.
     */
    private void layoutPreview(int screenW, int screenH)
    {
        if (previewView != null)
        {
            RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) previewView
                    .getLayoutParams();

            if (!CameraPrefs.isFrontCamera())
            {
                if (fixedPreview)
                {
                    previewView.setFixedSize(853, 640);
                }
                else
                {
                    previewView.setFixedSize(screenW, screenH);
                }

                previewView.setLayoutParams(new RelativeLayout.LayoutParams(layout.width,
                        layout.height));
            }
            else
            {
                // Needs cameraManager to exist. onCreate builds it before its first call here.
                Camera.Size size = cameraManager.getLargestPreviewSize();

                Rect newRect = null;
                float temp = 0.0f;
                if (size != null)
                {
                    // When the screen is at least as tall as the preview, the preview is scaled to
                    // screen height, or to screen width if that would be too wide. On an 800x480
                    // screen a 640x480 preview gives width 480*640/480 = 640, which fits, so
                    // 640x480. A 960x480 preview gives 960, too wide, so the height becomes
                    // 800*480/960 = 400, giving 800x400.
                    if (screenH >= size.height)
                    {
                        temp = ((float) screenH * size.width / size.height);
                        if (temp > screenW)
                        {
                            temp = ((float) screenW * size.height / size.width);
                            newRect = new Rect(0, 0, screenW, (int) temp);
                        }
                        else
                        {
                            newRect = new Rect(0, 0, (int) temp, screenH);
                        }
                    }
                    else
                    {
                        // A preview taller than the screen is not scaled, and the surface takes
                        // the whole screen.
                        newRect = new Rect(0, 0, screenW, screenH);
                    }

                    // On this quirk device the width is pinned to 360 and only the computed height
                    // is kept. Without a preview size no fixed size is set at all.
                    if (DeviceQuirks.isGtI9000Gingerbread())
                    {
                        if (CameraPrefs.isFrontCamera())
                        {
                            previewView.setFixedSize(360, newRect.height());
                        }
                    }
                    else
                    {
                        previewView.setFixedSize(newRect.width(), newRect.height());
                    }
                }

                // Except on the quirk device, the preview is placed left of the operation
                // background before centring.
                if (!DeviceQuirks.isGtI9000Gingerbread())
                {
                    layout.addRule(RelativeLayout.LEFT_OF, R.id.operationBackground);
                }

                layout.addRule(RelativeLayout.CENTER_VERTICAL);
                layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }

            // Asks for a new layout pass so the new fixed size and rules take effect.
            previewView.requestLayout();
        }
    }

    /**
     * Cancels and forgets the current toast. showToast, showFlashModeToast and the back-key path
     * each call this before making a new toast, so only one is referenced at a time.
     */
    final void dismissToast()
    {
        if (toast != null)
        {
            toast.cancel();
            toast = null;
        }
    }

    /**
     * Accepts only the exact strings on and off. Anything else is logged and ignored, and a null
     * value throws NullPointerException.
     */
    public static void setShutterPref(String value)
    {
        if (value.equals("on") || value.equals("off"))
        {
            CameraPrefs.setShutter(value);
        }
        else
        {
            Log.i("xxx", "setShutterPref bad param[" + value + "]");
        }
    }

    /**
     * The seek bar runs backwards: progress at the maximum means zoom 0, and each step down adds
     * one zoom level. With a maximum of 100, progress 30 sets zoom 70.
     */
    final void applyZoom(int progress)
    {
        int zoom = UCHoriSeekBar.getMaxProgress() - progress;
        cameraManager.setZoom(zoom);
    }

    /**
     * Maps the sensor readings to a picture orientation in degrees.
     */
    final void updateOrientation(int x, int y)
    {
        // The larger of |x| and |y| picks the axis, and a tie goes to the y branch. With the
        // default rear mapping, x=1 and y=9 gives 90, and x=-9 and y=1 gives 180.
        if (!CameraPrefs.isFrontCamera())
        {
            // On this quirk device the rear mapping is turned a quarter from the default: the y
            // axis gives 0 or 180 and the x axis gives 270 or 90.
            if (DeviceQuirks.isA100())
            {
                if (Math.abs(x) <= Math.abs(y))
                {
                    if (y >= 0)
                    {
                        orientation = 0;
                    }
                    else
                    {
                        orientation = 180;
                    }
                }
                else if (x >= 0)
                {
                    orientation = 270;
                }
                else
                {
                    orientation = 90;
                }
            }
            else if (Math.abs(x) <= Math.abs(y))
            {
                if (y >= 0)
                {
                    orientation = 90;
                }
                else
                {
                    orientation = 270;
                }
            }
            else if (x >= 0)
            {
                orientation = 0;
            }
            else
            {
                orientation = 180;
            }
        }
        else if (DeviceQuirks.isA100())
        {
            if (Math.abs(x) <= Math.abs(y))
            {
                if (y >= 0)
                {
                    orientation = 0;
                }
                else
                {
                    orientation = 180;
                }
            }
            else if (x >= 0)
            {
                orientation = 90;
            }
            else
            {
                orientation = 270;
            }
        }
        else
        {
            // Default front mapping: the y axis gives 270 or 90, the reverse of the rear mapping,
            // while the x axis gives 0 or 180 as on the rear.
            if (Math.abs(x) <= Math.abs(y))
            {
                if (y >= 0)
                {
                    orientation = 270;
                }
                else
                {
                    orientation = 90;
                }

                // Devices whose front sensor is flagged as inverted swap the y results back to the
                // rear values.
                if (DeviceQuirks.isFrontSensorInverted())
                {
                    if (y >= 0)
                    {
                        orientation = 90;
                    }
                    else
                    {
                        orientation = 270;
                    }
                }
            }
            else if (x >= 0)
            {
                orientation = 0;
            }
            else
            {
                orientation = 180;
            }

            // On this quirk device the front result gets 90 more, so the range becomes 90 to 360;
            // 270 turns into 360 and does not wrap to 0.
            if (DeviceQuirks.isGtI9000Gingerbread() && CameraPrefs.isFrontCamera())
            {
                orientation += 90;
            }
        }
    }

    /**
     * Does nothing until refreshSettingList has looked the view up.
     */
    final void setSettingListHidden(boolean hidden)
    {
        if (settingList != null)
        {
            if (true == hidden)
            {
                settingList.setVisibility(View.GONE);
            }
            else
            {
                settingList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets up the preview, the flash mode button and the setting list once the camera is ready.
     */
    final void onCameraStarted()
    {
        // The preview is laid out again now that the controller is running and can report preview
        // sizes for the front camera.
        layoutPreview(screenWidth, screenHeight);

        // On API level 5 or later these calls fill cachedSizes so later lookups reuse it.
        hasCachedSizes();
        if (true == hasCachedSizes())
        {
            getCachedSizes();
        }

        if (CameraController.isApi5OrLater && getWhiteBalanceModes() != null)
        {
            getWhiteBalanceModes();
        }

        // The flash button cycles through one state per supported mode, with state i standing for
        // mode i. Each state gets the same icon twice in icons, at 2i and 2i+1.
        if (true == hasFlashModes())
        {
            String[] flashModes = getFlashModes();
            int[] states;

            if (flashModes != null)
            {
                states = new int[flashModes.length];
                for (int i = 0; i < flashModes.length; i++)
                {
                    states[i] = i;
                }
            }
            else
            {
                states = null;
            }

            int count = states.length;
            String[] modes = getFlashModes();
            int[] icons = new int[count * 2];

            for (int i = 0; i < count; i++)
            {
                int icon;

                // The icon follows the numeric code that CameraPrefs.getFlashCode gives the mode.
                // An unknown code falls back to the auto icon.
                switch (CameraPrefs.getFlashCode(modes[i]))
                {
                case 48:
                    icon = R.drawable.acw90_main_title_flash_auto;
                    break;
                case 49:
                    icon = R.drawable.acw90_main_title_flash_on;
                    break;
                case 50:
                    icon = R.drawable.acw90_main_title_flash_off;
                    break;
                case 51:
                    icon = R.drawable.acw90_main_title_flash_redeye;
                    break;
                default:
                    icon = R.drawable.acw90_main_title_flash_auto;
                    break;
                }

                icons[i * 2] = icon;
                icons[i * 2 + 1] = icon;
            }

            // The button starts at the stored mode's position in the supported list. The loop
            // keeps the last matching position, and if nothing matches it stays at -1 and the
            // button starts at state 0.
            String currentMode = getCurrentFlashMode();
            List supportedModes = cameraManager.getSupportedFlashModes();

            if (supportedModes != null)
            {
                int current = -1;
                for (int i = 0; i < supportedModes.size(); i++)
                {
                    current = currentMode.compareTo((String) supportedModes.get(i)) == 0 ? i
                            : current;
                }

                if (-1 != current)
                {
                    flashButton.setLoopFromIds(states, current, icons);
                }
                else
                {
                    flashButton.setLoopFromIds(states, 0, icons);
                }
            }

            FlashModeCycleListener flashListener = new FlashModeCycleListener(this);
            flashButton.setStateListener(flashListener);
        }

        // The button is visible only when flash modes exist, which never happens below API level
        // 5.
        if (hasFlashModes())
        {
            flashButton.setVisibility(View.VISIBLE);
        }
        else
        {
            flashButton.setVisibility(View.GONE);
        }

        // Zoom bar, setting rows and capture button are rebuilt for the camera that is now open.
        updateZoomBar();
        refreshSettingList();
        updateCaptureButtons();

        // Allows the camera key to start a capture again in onKeyDown.
        capturing = false;

        // A pending dialog id gets a fresh dialog from createDialog, which is shown at once.
        if (-1 != pendingDialogId)
        {
            createDialog(pendingDialogId).show();
        }
    }

    /**
     * Disables the list when it accepts input. Otherwise it enables the list and makes it visible.
     * Disabling does not hide it here.
     */
    final void toggleSettingList()
    {
        if (settingList.isInteractive())
        {
            settingList.disable();
        }
        else
        {
            settingList.enable();
            settingList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the current flash mode in a short toast. Only on and off have their own text, so any
     * other mode, such as red-eye, shows the auto text. The current mode must be non-null.
     */
    final void showFlashModeToast()
    {
        String flashMode = getCurrentFlashMode();
        Resources res = getApplicationContext().getResources();
        res.getString(R.string.main_toast_set_flash_mode);

        String text = flashMode.compareTo("on") == 0
                ? res.getString(R.string.main_toast_set_flash_mode_on)
                : flashMode.compareTo("off") == 0
                        ? res.getString(R.string.main_toast_set_flash_mode_off)
                        : res.getString(R.string.main_toast_set_flash_mode_auto);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        dismissToast();

        Display display = this.getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        toast = new CustomToast(this);

        toast.setText(text);
        toast.setDisplayDuration(300);
        toast.setLayoutSize(0, width, height);
        toast.showCustom(displayMetrics.density);
    }

    final void hideOptionMenu()
    {
        optionMenu.hide();
    }

    /**
     * Static pass-through to CameraPrefs, as are the daily index helpers below it.
     */
    public static String getShutterMode()
    {
        return CameraPrefs.getShutter();
    }

    public static void resetDailyIndex()
    {
        CameraPrefs.resetDailyIndex();
    }

    public static void incrementDailyIndex()
    {
        CameraPrefs.incrementDailyIndex();
    }

    public static String getDailyIndex()
    {
        return CameraPrefs.getDailyIndex();
    }

    /**
     * Joins the storage path, APP_NAME and galleryicon with slashes, so APP_NAME must already be
     * set; onCreate sets it first.
     */
    public static String getGalleryIconPath()
    {
        return StorageMonitor.getStoragePath() + "/" + ServerUrls.APP_NAME + "/" + "galleryicon";
    }

    /**
     * INVISIBLE, not GONE, so the hidden bar keeps its layout space.
     */
    private void setZoomBarHidden(boolean hide)
    {
        RelativeLayout zoomBar = (RelativeLayout) findViewById(R.id.zoomBar);

        if (zoomBar != null)
        {
            if (true == hide)
            {
                zoomBar.setVisibility(View.INVISIBLE);
            }
            else
            {
                zoomBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True when any rect in sizes matches the dimensions of test in either orientation, so 480x640
     * matches a 640x480 test. A null list gives false.
     */
    private static boolean containsSize(Rect test, List sizes)
    {
        boolean contains = false;

        if (sizes != null)
        {
            int tempLength = sizes.size();
            for (int i = 0; i < sizes.size(); i++)
            {
                Rect size = (Rect) sizes.get(i);
                if ((size.width() == test.width() && size.height() == test.height())
                        || (size.width() == test.height() && size.height() == test.width()))
                {
                    contains = true;
                    break;
                }
            }
        }

        return contains;
    }

    /**
     * Turns row ids into setting icons. Image size, delay and camera switch have fixed icons,
     * shutter shows on or off from the stored string, and white balance matches the current mode
     * string. An unknown white balance keeps the icon chosen for an earlier row, starting with the
     * auto icon, and an id with no branch leaves 0. Id 2 needs getCurrentWhiteBalance to return
     * non-null.
     */
    int[] mapIconIds(int[] settingIds)
    {
        int[] icons = new int[settingIds.length];
        int icon = R.drawable.acw90_main_setting_icon_wb_auto;

        for (int i = 0; i < icons.length; i++)
        {
            if (1 == settingIds[i])
            {
                icons[i] = R.drawable.acw90_main_setting_icon_imagesize;
            }
            if (2 == settingIds[i])
            {
                String whiteBalance = getCurrentWhiteBalance();
                if (whiteBalance.equals("auto"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_auto;
                }
                else if (whiteBalance.equals("cloudy-daylight"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_cloutdaylight;
                }
                else if (whiteBalance.equals("daylight"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_daylight;
                }
                else if (whiteBalance.equals("fluorescent"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_fluorescent;
                }
                else if (whiteBalance.equals("incandescent"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_incandescent;
                }
                else if (whiteBalance.equals("shade"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_shade;
                }
                else if (whiteBalance.equals("twilight"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_twilight;
                }
                else if (whiteBalance.equals("warm-fluorescent"))
                {
                    icon = R.drawable.acw90_main_setting_icon_wb_warmfluorescent;
                }
                icons[i] = icon;
            }
            // Id 6 maps to the flash-off setting icon.
            if (6 == settingIds[i])
            {
                icons[i] = R.drawable.acw90_main_setting_icon_flash_off;
            }
            if (3 == settingIds[i])
            {
                icons[i] = R.drawable.acw90_main_setting_icon_delaycapture;
            }
            if (4 == settingIds[i])
            {
                icons[i] = CameraPrefs.getShutter().equals("on") ? R.drawable.acw90_main_setting_icon_shutter_on
                        : R.drawable.acw90_main_setting_icon_shutter_off;
            }
            if (settingIds[i] == 0)
            {
                icons[i] = R.drawable.acw90_main_setting_icon_switch_camera;
            }
        }

        return icons;
    }

    /**
     * Rebuilds the setting rows and settingIds. Row order is camera switch (0), image size (1),
     * white balance (2), delay (3), shutter (4), each included only when its condition holds.
     */
    final void refreshSettingList()
    {
        settingList = (UCHoriCartoonListView) findViewById(R.id.main_setting_list);

        ArrayList settings = new ArrayList();
        // showDelay and showShutter start true and nothing below changes them, so row 3 is always
        // added and the array is never empty.
        boolean showImageSize = false, showWhiteBalance = true, showDelay = true, showShutter = true;

        if (hasSwitchableCamera())
        {
            settings.add(0);
        }

        // For an external call with a source URI, row 1 appears only in mode 2. Otherwise it
        // appears when getPictureRects() has entries, the same list createDialog(1) and
        // prepareCapture read as Rect sizes.
        if (AppState.isExternalCall() && AppState.getSourceUri() != null)
        {
            showImageSize = 2 == AppState.getMode();
        }
        else
        {
            showImageSize = this.cameraManager.getPictureRects() != null
                    && this.cameraManager.getPictureRects().size() > 0;
        }
        if (showImageSize)
        {
            settings.add(1);
        }

        showWhiteBalance = this.getWhiteBalanceModes() != null;
        if (showWhiteBalance)
        {
            settings.add(2);
        }

        if (showDelay)
        {
            settings.add(3);
        }

        if (showShutter)
        {
            // The shutter row uses the same device check that takePicture, restoreVolume and
            // playShutterSound use for the app's own shutter sound.
            if (DeviceQuirks.isModelNotListed())
            {
                settings.add(4);
            }
        }

        int[] tempSettings = new int[settings.size()];
        for (int i = 0; i < settings.size(); i++)
        {
            tempSettings[i] = (Integer) settings.get(i);
        }

        settingIds = tempSettings;

        int[] iconIds = mapIconIds(settingIds);

        // Background slots: a single row gets the top piece, and n rows get top, n-2 middles, then
        // bottom. For 4 rows that is top, mid, mid, bottom.
        int[] backIconIds = new int[iconIds.length];
        if (backIconIds.length <= 1)
        {
            backIconIds[0] = R.drawable.acw90_main_setting_bg_top;
        }
        else
        {
            for (int i = 0; i < backIconIds.length; i++)
            {
                switch (i)
                {
                case 0:
                    backIconIds[0] = R.drawable.acw90_main_setting_bg_top;
                    break;
                default:
                    backIconIds[i] = R.drawable.acw90_main_setting_bg_mid;
                    break;
                }
            }
            backIconIds[backIconIds.length - 1] = R.drawable.acw90_main_setting_bg_bottom;
        }

        settingList.setIconsWithBackgrounds(backIconIds, iconIds);

        OptionItemClickListener itemListener = new OptionItemClickListener(this);

        settingList.setSelectionListener(itemListener);
        settingList.stop();
    }

    /**
     * Stops the preview before starting GalleryPicker, and onResume starts it again. If no
     * activity handles the intent, a toast is shown and the preview stays stopped until the next
     * resume.
     */
    protected final void openGallery()
    {
        try
        {
            cameraManager.stopPreview();
            HistoryDb.getInstance(this);
            startActivity(new Intent(this, GalleryPicker.class));
        }
        catch (ActivityNotFoundException e)
        {
            showToast(R.string.no_activity_found, 1);
        }
    }

    /**
     * Takes the JPEG bytes of a finished capture. It first writes them to today's tmp file and
     * records that path in AppState. A caller that asked for returned data gets either the bytes
     * in its output URI or a thumbnail, and this activity finishes. Otherwise OperActivity starts
     * with the save result and orientation placed in AppState.
     */
    protected final void handlePicture(byte[] data) throws IOException
    {
        app.recycleBitmap();
        int result = -1;

        Intent intent = new Intent(this, OperActivity.class);

        AppState.setFilePath(FileUtils.getTodayDirectory() + "tmp");

        result = MainActivity.writeImageFile(data, AppState.getFilePath());

        // image_param tells OperActivity the source: 1 when storage is mounted, 3 when it is not,
        // and 4 for an external call. The 4 is set last, so it overrides both.
        if (true == sdCardMounted)
        {
            intent.putExtra("image_param", 1);
        }
        else
        {
            intent.putExtra("image_param", 3);
        }

        if (AppState.isExternalCall())
        {
            intent.putExtra("image_param", 4);
            intent.putExtra("backupurl", AppState.getBackupUrl());
        }

        if (AppState.isReturnData())
        {
            Uri uri = AppState.getOutputUri();
            if (uri != null)
            {
                OutputStream ops = null;
                try
                {
                    // On success the result is RESULT_OK with no data, since the bytes went to the
                    // caller's URI. An IOException returns without setting a result or finishing.
                    ops = this.getContentResolver().openOutputStream(uri);
                    ops.write(data);
                    ops.close();

                    this.setResult(Activity.RESULT_OK);
                    this.finish();
                }
                catch (IOException e)
                {
                    /*
                     * A bad output uri is ignored.
                     */
                    return;
                }
                finally
                {
                    // Runs after both success and a failed write, closing the stream if it was
                    // opened.
                    if (ops != null)
                    {
                        ops.close();
                    }
                }
            }
            else
            {
                // Without an output URI, a thumbnail with each side one sixth of the picture is
                // returned inline. For example, 2048x1536 gives 341x256.
                Bitmap bmTrend = BitmapFactory.decodeByteArray(data, 0, data.length);
                int quaterWidth = bmTrend.getWidth() / 6;
                int quaterHeight = bmTrend.getHeight() / 6;

                Bitmap thumb = Bitmap.createBitmap(quaterWidth, quaterHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(thumb);
                canvas.drawBitmap(bmTrend, null, new Rect(0, 0, quaterWidth, quaterHeight), new Paint());

                // The full bitmap is recycled once it has been drawn, and only the thumbnail goes
                // into the data extra.
                bmTrend.recycle();

                this.setResult(Activity.RESULT_OK,
                        new Intent("inline-data").putExtra("data", thumb));
                this.finish();
            }
        }
        else
        {
            AppState.reset();
            // The editor gets the write result, 0 or -1, and the current orientation through
            // AppState.
            AppState.setSaveResult(result);
            AppState.setOrientation(orientation);
            startActivity(intent);
        }
    }

    /**
     * When the app plays its own shutter sound, this saves the music volume and raises it to the
     * maximum, then saves the system volume and sets it to 0. It then asks the controller to
     * capture with the shutter and picture callbacks. Here restoreVolume runs only if that call
     * throws.
     */
    protected final void takePicture()
    {
        if (DeviceQuirks.isModelNotListed() && CameraPrefs.getShutter().equals("on"))
        {
            savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int maxMusicVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMusicVolume, volumeFlags);
            savedSystemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, 0, 0);
        }

        try
        {
            float focusX = sensorX;
            float focusY = sensorY;
            float focusZ = sensorZ;

            CameraController.prepareTakePicture();

            cameraManager.takePicture(shutterCallback, pictureCallback);
        }
        catch (Exception e)
        {
            restoreVolume();
        }
    }

    /**
     * index is stored and also used to pick from the controller's white balance list, so it must
     * lie within that list.
     */
    public final void setWhiteBalanceIndex(int index)
    {
        CameraPrefs.setWhiteBalance(index);
        this.cameraManager.applyWhiteBalance((String) this.cameraManager.getSupportedWhiteBalances()
                .get(index));
    }

    /**
     * Applies picture size, flash mode and white balance to the controller, then captures at once
     * or after the stored delay.
     */
    protected final void prepareCapture()
    {
        int delay = getDelaySeconds();
        int sizeIndex = CameraPrefs.getImageSize();
        Rect rect = null;
        if (this.cameraManager != null)
        {
            // Size choice: first the stored index into getPictureRects(). With no stored index,
            // 640x480 if the camera offers it in either orientation, else the first size. With no
            // sizes at all, one quirk device uses 1024x768 and every other device uses 640x480.
            List sizes = this.cameraManager.getPictureRects();
            if (-1 != sizeIndex && sizes != null)
            {
                rect = (Rect) sizes.get(sizeIndex);
            }
            else if (containsSize(new Rect(0, 0, 640, 480), sizes))
            {
                rect = new Rect(0, 0, 640, 480);
            }
            else
            {
                if (sizes != null)
                {
                    rect = (Rect) sizes.get(0);
                }
            }
        }

        if (null == rect)
        {
            if (DeviceQuirks.isZteTU880())
            {
                rect = new Rect(0, 0, 1024, 768);
            }
            else
            {
                rect = new Rect(0, 0, 640, 480);
            }
        }

        if (rect != null)
        {
            Log.e("xxx", "camera size:w:" + rect.width() + ";h:" + rect.height());

            String whiteBalance = getCurrentWhiteBalance();
            String flashMode = getCurrentFlashMode();
            this.cameraManager.applyPictureSettings(rect.width(), rect.height(), flashMode,
                    whiteBalance);
        }

        // The delay is in seconds and the countdown takes milliseconds, so 3 becomes 3000. An
        // existing timer is cancelled and started again rather than rebuilt. onPause drops it, so
        // the first delayed capture after a pause builds a new one.
        if (delay == 0)
        {
            takePicture();
        }
        else
        {
            if (countdownTimer == null)
            {
                countdownTimer = new ShutterCountdownTimer(this, delay * 1000L);
                countdownTimer.start();
            }
            else
            {
                countdownTimer.cancel();
                countdownTimer.start();
            }
        }
    }

    /**
     * Writes back the volumes saved by takePicture, under the same device and shutter check. The
     * saved fields are not reset to -1 afterwards.
     */
    public final void restoreVolume()
    {
        if (DeviceQuirks.isModelNotListed() && CameraPrefs.getShutter().equals("on"))
        {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, volumeFlags);
            if (-1 != savedSystemVolume)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, savedSystemVolume, 0);
            }
            if (-1 != savedMusicVolume)
            {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedMusicVolume, 0);
            }
        }
    }

    /**
     * Plays the shutter sound loaded in onCreate at full left and right volume, with no loop and
     * rate 1, under the same check as takePicture.
     */
    public final void playShutterSound()
    {
        if (DeviceQuirks.isModelNotListed() && CameraPrefs.getShutter().equals("on"))
        {
            soundPool.play(shutterSoundId, 1, 1, 0, 0, 1);
        }
    }

    /**
     * Pairs with onCreate: the kill receiver registered there is unregistered here.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(killReceiver);

        // However the activity ends, the scanner and the sensor listener from onCreate go too.
        mediaScanner.disconnect();
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Undoes the resume-time setup. The countdown is cancelled and dropped, the storage monitor is
     * unregistered, the toast is cancelled but kept referenced, any pending dialog is dismissed,
     * and the wake lock acquired in onResume is released.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if (countdownTimer != null)
        {
            countdownTimer.cancel();
            countdownTimer = null;
        }

        if (storage != null)
        {
            storage.unregister(this);
        }

        if (toast != null)
        {
            toast.cancel();
        }

        if (-1 != this.pendingDialogId)
        {
            this.dismissDialog(pendingDialogId);
        }

        if (wakeLock != null)
        {
            wakeLock.release();
        }
    }

    /**
     * Shows the delay in seconds next to the capture button, or hides that label when there is no
     * delay. It sets the button to state 1 when a delay is chosen and to state 0 otherwise.
     */
    final void updateCaptureButtons()
    {
        if (delayCaptureStatus != null)
        {
            int delay = this.getDelaySeconds();

            if (delay == 0)
            {
                this.delayCaptureStatus.setVisibility(View.INVISIBLE);
            }
            else
            {
                this.delayCaptureStatus.setVisibility(View.VISIBLE);
                this.delayCaptureStatus.setText(Integer.toString(delay));
            }
        }

        if (captureButton != null)
        {
            int state = getDelaySeconds() == 0 ? 0 : 1;
            captureButton.setState(state);
        }
    }

    /**
     * Refreshes sdCardMounted and shows a toast when storage is missing or too full. onCreate and
     * every onResume call it.
     */
    private void updateSdCardState()
    {
        sdCardMounted = StorageMonitor.isStorageAvailable();

        if (sdCardMounted)
        {
            if (!StorageMonitor.hasEnoughSpace())
            {
                showToast(R.string.main_reach_sd_limit, 0);
            }
        }
        else
        {
            showToast(R.string.main_notify_no_sd, 0);
        }
    }

    /**
     * Handles the camera, menu and back keys and passes every other key to the base class. The
     * local screenWidth and screenHeight hide the static fields of the same name and are only used
     * for the exit toast.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean consumed = true;
        int screenWidth = 0;
        int screenHeight = 0;

        if (true == starting)
        {
            return consumed;
        }

        // A capture starts only when none is running and storage is mounted with enough space, and
        // each refusal shows a toast. capturing stays true until onCameraStarted clears it.
        if (KeyEvent.KEYCODE_CAMERA == keyCode || KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
        {
            if (false == capturing)
            {
                if (sdCardMounted)
                {
                    if (StorageMonitor.hasEnoughSpace())
                    {
                        prepareCapture();

                        capturing = true;
                    }
                    else
                    {
                        showToast(R.string.main_reach_sd_limit, 0);
                    }
                }
                else
                {
                    showToast(R.string.main_notify_no_sd, 0);
                }
            }
        }
        else if (KeyEvent.KEYCODE_MENU == keyCode)
        {

            // The option menu is built on the first menu press and then toggled on each press
            // after that.
            if (optionMenu == null)
            {
                LinearLayout hori_layout = (LinearLayout) findViewById(R.id.main_option_menu);

                optionMenu = new UCHoriOptionMenuView(this.getApplicationContext());
                hori_layout.addView(optionMenu);
                MainMenuClickListener itemListener = new MainMenuClickListener(this);
                optionMenu.setOnClickListener(itemListener);
            }

            UCHoriOptionMenuView horiOptionMenuView = optionMenu;
            if (horiOptionMenuView.isMenuShown())
            {
                horiOptionMenuView.hide();
            }
            else
            {
                horiOptionMenuView.show();
            }
        }
        else if (KeyEvent.KEYCODE_BACK == keyCode)
        {
            // Back closes the option menu first, then the setting list. Only when neither is open
            // does it move toward exit.
            if (optionMenu != null && optionMenu.isMenuShown())
            {
                optionMenu.hide();
            }
            else if (settingList != null && true == settingList.isInteractive())
            {
                settingList.disable();
            }
            else if (exitTimer != null)
            {
                // Preview, media scanner and sensor listener are shut down before the app quits.
                this.cameraManager.stopPreview();
                mediaScanner.disconnect();

                if (sensorManager != null)
                {
                    sensorManager.unregisterListener(sensorListener);
                }
                ((UCPhotoShotApplication) this.getApplication()).quit(this);
            }
            else
            {
                // While uploads are active, the application asks for confirmation instead.
                // Otherwise the first press starts ExitTimer and shows the quit notice, and a
                // further press while exitTimer is set quits.
                if (UploadQueue.getInstance(this).getActiveIds().size() != 0)
                {
                    ((UCPhotoShotApplication) this.getApplication())
                            .showQuitConfirm(this, true);
                }
                else
                {
                    exitTimer = new ExitTimer(this);
                    exitTimer.start();

                    Display display = this.getWindowManager().getDefaultDisplay();
                    screenWidth = display.getWidth();
                    screenHeight = display.getHeight();

                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    dismissToast();

                    toast = new CustomToast(this);

                    toast.setText(R.string.notify_before_quit);
                    toast.setDisplayDuration(0);
                    toast.setLayoutSize(0, screenWidth, screenHeight);
                    toast.showCustom(displayMetrics.density);
                }
            }
        }
        else
        {
            consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    /**
     * Only the camera key is kept from the base class, and every other key release passes through.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean consumed = true;

        if (KeyEvent.KEYCODE_CAMERA == keyCode)
        {
            // the camera key release is consumed
        }
        else
        {
            consumed = super.onKeyUp(keyCode, event);
        }

        return consumed;
    }

    /**
     * A new lock is created and acquired in each onResume and released in onPause.
     */
    PowerManager.WakeLock wakeLock = null;

    private final Handler handler = new Handler();

    /**
     * Each callback and listener object below gets this activity in its constructor.
     */
    Runnable hideToastTask = new AuthRunnable(this);

    private Handler cameraHandler = new MainHandler(this);

    private Camera.PreviewCallback previewCallback = new PreviewFrameCallback(this);

    private OnIndexChangedListener zoomListener = new ZoomChangeListener(this);

    // Called when image data is available after a picture is taken.

    public Camera.PictureCallback pictureCallback = new PictureTakenCallback(this);

    public Camera.ShutterCallback shutterCallback = new ShutterCallbackImpl(this);

    private OnItemClickListener imageSizeListener = new ImageSizeClickListener(this);

    private OnItemClickListener shutterListener = new ShutterModeClickListener(this);

    private OnItemClickListener delayListener = new DelayClickListener(this);

    private OnItemClickListener whiteBalanceListener = new WhiteBalanceClickListener(this);

    private DialogInterface.OnDismissListener dismissListener = new SettingDialogDismissListener(this);

    private SensorEventListener sensorListener = new OrientationSensorListener(this);

    int lastPrime = 31;

    int[] primeNumbers = { 2, 3, 5, 7, 11, 13, 17, 19, 23, 29, lastPrime };

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MainActivityKillReceiver killReceiver;

    /**
     * Builds the screen in order: global names and window flags, intent state and history, camera
     * controller and preview, buttons, sound and sensors, the kill receiver, and finally the
     * update checks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // APP_NAME must be set before getGalleryIconPath runs further down, because that path
        // includes it.
        ServerUrls.APP_NAME = this.getApplicationContext().getResources()
                .getString(R.string.app_name);

        UCPortraitOptionActivity.pendingMenuId = 0;
        // Both static sizes are cleared here and set from the display further down.
        MainActivity.screenWidth = 0;
        MainActivity.screenHeight = 0;

        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView; the platform throws if content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_hori);

        // The launch intent is parsed before any AppState query below.
        AppState.parseIntent(this.getIntent());

        HistoryDb db = null;
        // The album record flag is true unless AppState reports a direct launch.
        if (!AppState.isDirectLaunch())
        {
            db = HistoryDb.getInstance(this);
            db.addAlbumRecord(true);
        }
        else
        {
            db = HistoryDb.getInstance(this);
            db.addAlbumRecord(false);
        }

        // From here on, onKeyDown handles keys instead of swallowing them.
        starting = false;

        Display display = this.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();

        MainActivity.screenWidth = screenWidth;
        MainActivity.screenHeight = screenHeight;

        app = (UCPhotoShotApplication) this.getApplication();

        scanResultView = (TextView) findViewById(R.id.txtScanResult);

        // Preferences are set up before any CameraPrefs read, and the rear camera is chosen on
        // every create.
        CameraPrefs.initialize(this.getPreferences(Context.MODE_PRIVATE));
        CameraPrefs.setCameraFrontRear("pref_camera_rear");

        previewView = (UCSurfaceView) findViewById(R.id.liveView);

        SurfaceHolder previewHolder = previewView.getHolder();

        getCurrentWhiteBalance();

        cameraManager = new CameraController(previewHolder, cameraHandler, previewCallback,
                screenWidth, screenHeight);

        // An external call in mode 2 switches to the front camera when switching is possible. This
        // has to follow the controller's creation, because hasSwitchableCamera needs the
        // controller.
        if (AppState.isExternalCall() && 2 == AppState.getMode())
        {
            if (hasSwitchableCamera())
            {
                CameraPrefs.setCameraFrontRear("pref_camera_front");
            }
        }

        // When the front camera was just chosen, this path asks cameraManager for the largest
        // preview size, so it must come after the controller exists.
        layoutPreview(screenWidth, screenHeight);

        /**
         * Set up left operation button.
         */
        leftButton = (UCLoopStateButton) findViewById(R.id.operationLButton);

        int[] lsk_gallery = this.getResources().getIntArray(R.array.lsk_gallery);
        TypedArray gallery = this.getResources().obtainTypedArray(
                R.array.main_lsk_togallery_state_icon);
        TypedArray galleryBg = this.getResources().obtainTypedArray(
                R.array.main_lsk_togallery_background);

        String galleryIconPath = getGalleryIconPath();
        File galleryIconFile = new File(galleryIconPath);
        // If a saved gallery icon file exists, it is used for both button states in place of the
        // resource icons.
        if (galleryIconFile.exists())
        {
            Drawable[] galleryIcons = new Drawable[2];

            Bitmap galleryIconsBitmap = BitmapFactory.decodeFile(getGalleryIconPath());
            galleryIcons[1] = galleryIcons[0] = new BitmapDrawable(galleryIconsBitmap);
            leftButton.setLoopFromDrawables(lsk_gallery, galleryIcons,
                    galleryBg);
        }
        else
        {
            leftButton.setLoopFromTypedArrays(lsk_gallery, gallery,
                    galleryBg, 1, 0);
        }

        GalleryClickListener galleryLoopListener = new GalleryClickListener(this);

        leftButton.setStateListener(galleryLoopListener);

        delayCaptureStatus = (UCHoriIconTextView) findViewById(R.id.delaycapture_status);

        zoomSeekBar = (UCHoriSeekBar) findViewById(R.id.zoomSeek);
        zoomSeekBar.setProgressListener(zoomListener);

        /**
         * Set up middle operation button.
         */
        captureButton = (UCLoopStateButton) findViewById(R.id.operationMButton);

        int[] msk_capture = this.getResources().getIntArray(R.array.single_capture);
        TypedArray capture = this.getResources()
                .obtainTypedArray(R.array.main_msk_capture_state_icon);
        TypedArray captureBg = this.getResources().obtainTypedArray(
                R.array.main_msk_capture_background);

        captureButton.setLoopFromTypedArrays(msk_capture, capture,
                captureBg, 1, 1);

        CaptureGuardListener captureGuardLoopListener = new CaptureGuardListener(this);

        captureButton.setStateListener(captureGuardLoopListener);

        /**
         * Set up right operation button.
         */
        settingButton = (UCLoopStateButton) findViewById(R.id.operationRButton);

        int[] rsk_settings = this.getResources().getIntArray(R.array.loop_state_setting);
        TypedArray setting = this.getResources().obtainTypedArray(R.array.main_rsk_setting_icon);
        TypedArray settingBg = this.getResources().obtainTypedArray(
                R.array.main_rsk_setting_background);

        settingButton.setLoopFromTypedArrays(rsk_settings, setting,
                settingBg, 0, 0);

        SettingButtonListener actionLoopListener = new SettingButtonListener(this);

        settingButton.setStateListener(actionLoopListener);

        flashButton = (UCLoopStateButton) findViewById(R.id.flashmode_status);

        Context appContext = this.getApplicationContext();

        // The scanner connects with no client. onDestroy and the back-key quit path disconnect it.
        mediaScanner = new MediaScannerConnection(appContext, null);
        mediaScanner.connect();

        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

        // The shutter sound is loaded once here on STREAM_MUSIC, the stream takePicture raises to
        // the maximum before playing it.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        shutterSoundId = soundPool.load(this.getApplicationContext(), R.raw.shutter, 0);

        updateCaptureButtons();

        storage = StorageMonitor.getInstance(this);

        updateSdCardState();

        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer listener is registered at UI rate and removed in onDestroy and on the
        // quit path.
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        if (sensorManager != null)
        {
            sensorManager.registerListener(sensorListener,
                    orientationSensor,
                    SensorManager.SENSOR_DELAY_UI);
        }

        killReceiver = new MainActivityKillReceiver(this);
        // The receiver matches action kill with that data type, and onDestroy unregisters it.
        registerReceiver(killReceiver, IntentFilter.create("kill",
                "uc.ucphotoshot/spartan"));

        HistoryDb historyDb = HistoryDb.getInstance(this);
        String downloadUrl = historyDb.getDownloadUrl();
        // A stored download URL starts one visible update check. It is then cleared so the next
        // create does not repeat the check.
        if (downloadUrl != null && downloadUrl.length() != 0)
        {
            UpdateChecker checker = new UpdateChecker(this);
            checker.silent = false;
            checker.updateUrl = downloadUrl;
            checker.checkForUpdate(true);

            historyDb.saveDownloadUrl("");
        }

        final String timeZone = "UTC";
        Time now = new Time(timeZone);
        now.setToNow();

        Time lastTime = historyDb.getUpgradeTime();

        long timeDelta = 0;

        if (lastTime != null)
        {
            timeDelta = now.toMillis(false) - lastTime.toMillis(false);
        }

        // Thirty days in milliseconds, 2,592,000,000. 30*24*3600 is 2,592,000, which fits in an
        // int, and multiplying by 1000L widens the product to long before it could overflow.
        final long timeWindow = 30 * 24 * 3600 * 1000L;

        // With no stored time, or 30 days or more since it, a silent check runs and the time is
        // saved, so the next silent check waits another window.
        if (lastTime == null || timeDelta >= timeWindow)
        {
            UpdateChecker checker = new UpdateChecker(this);
            checker.silent = true;
            checker.callback = new UpdateResultListener(this);
            checker.checkForUpdate(true);

            historyDb.saveUpgradeTime();
        }
    }

    /**
     * Restores what onPause released and shows the live preview again. If a gallery icon file
     * exists, the left button is rebuilt from it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        /**
         * Gallery icon set here as resume.
         */
        if (leftButton != null && new File(getGalleryIconPath()).exists())
        {
            // The gallery icon is decoded again on every resume, so a thumbnail saved meanwhile
            // shows up. Without the file, the resource icons from onCreate stay.
            Bitmap galleryIconsBitmap = BitmapFactory.decodeFile(getGalleryIconPath());
            BitmapDrawable galleryBitmap = new BitmapDrawable(galleryIconsBitmap);
            Drawable[] galleryIcons = new Drawable[] { galleryBitmap,
                    galleryBitmap };
            int[] lsk_gallery = this.getResources().getIntArray(R.array.lsk_gallery);
            TypedArray galleryBg = this.getResources().obtainTypedArray(
                    R.array.main_lsk_togallery_background);
            leftButton.clearStates();
            leftButton.setLoopFromDrawables(lsk_gallery, galleryIcons,
                    galleryBg);
        }

        updateSdCardState();

        // The preview starts on each resume, which also restarts it after openGallery stopped it.
        this.cameraManager.startPreview();

        updateCaptureButtons();

        setFocusIndicator(false);

        /**
         * Keep the screen on until the activity is paused.
         */

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Bright screen lock; ON_AFTER_RELEASE keeps the screen on for a short time after release.
        int wakeType = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE;
        wakeLock = powerManager.newWakeLock(wakeType, "MainActivity");

        wakeLock.acquire();

        // Reverses showMask: the preview comes back and the mask layer is hidden.
        previewView.show();
        LinearLayout main_mask = (LinearLayout) findViewById(R.id.main_mask);
        main_mask.setVisibility(View.GONE);
        ((UCPhotoShotApplication) this.getApplication()).recycleBitmap();
        this.tmpImagePath = StorageMonitor.getStoragePath() + "/" + "uccamera/tmp.jpg";

        scanResultView.setText(StorageMonitor.getStoragePath());
    }

    /**
     * Hides the preview behind the mask layer. onResume undoes both steps.
     */
    public final void showMask()
    {
        previewView.hide();
        LinearLayout main_mask = (LinearLayout) findViewById(R.id.main_mask);
        main_mask.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the camera through the controller and rebuilds the setting rows, since the new
     * camera can differ in sizes, modes or switching.
     */
    public final void refreshCamera()
    {
        this.cameraManager.restartCamera();
        refreshSettingList();
    }

    /**
     * Builds a preference dialog for a setting row id or the about box: 3 delay, 2 white balance,
     * 4 shutter, 5 about, 1 image size; any other id returns null. Each list dialog preselects the
     * stored choice, or row 0 when none is stored, and shares dismissListener.
     */
    public final Dialog createDialog(int id)
    {
        Dialog dialog = null;
        Resources r = getResources();

        // When an id is already pending, that dialog is dismissed and the new id becomes pending.
        // With -1 pending, nothing changes here.
        if (-1 != this.pendingDialogId)
        {
            /* force destroy previous dialog */
            this.dismissDialog(this.pendingDialogId);
            this.pendingDialogId = id;
        }

        PrefListDialog prefDialog = new PrefListDialog(this);

        switch (id)
        {
        case 3:
            String[] delays = r.getStringArray(R.array.dialog_pref_delaycapture_list);
            prefDialog.setupList(this, delays.length, delays, null);
            prefDialog.setTitle(R.string.main_pref_title_delaycapture);

            int index = CameraPrefs.getDelayCapture();

            if (-1 != index)
            {
                prefDialog.setSelectedIndex(index);
            }
            else
            {
                prefDialog.setSelectedIndex(0);
            }
            prefDialog.setListener(delayListener);
            prefDialog.setOnDismissListener(dismissListener);

            dialog = prefDialog;
            break;
        case 2:
            // With no white balance modes, the dialog comes back without a list, title or
            // listeners.
            String[] wb = this.getWhiteBalanceModes();
            if (wb != null)
            {
                // Names and icons both follow getWhiteBalanceModes order, so row i matches the
                // stored white balance index i.
                prefDialog
                        .setupList(this, wb.length, translateWhiteBalance(),
                                getWhiteBalanceIcons());
                prefDialog.setTitle(R.string.main_pref_title_whitebalance);
                int whiteBalanceIndex = CameraPrefs.getWhiteBalance();

                if (-1 != whiteBalanceIndex)
                {
                    prefDialog.setSelectedIndex(whiteBalanceIndex);
                }
                else
                {
                    prefDialog.setSelectedIndex(0);
                }
                prefDialog.setListener(whiteBalanceListener);
                prefDialog.setOnDismissListener(dismissListener);
            }

            dialog = prefDialog;
            break;
        case 4:
            String[] shutterValues = r.getStringArray(R.array.dialog_pref_shutter_list);
            prefDialog.setupList(this, shutterValues.length, shutterValues, null);
            prefDialog.setTitle(R.string.main_pref_title_shutter);

            // The shutter preference is a string, so its row is found by matching it in
            // CameraPrefs.SHUTTER_OPTIONS.
            int shutterIndex = MainActivity.indexOfValue(CameraPrefs.SHUTTER_OPTIONS,
                    CameraPrefs.getShutter());

            if (-1 != shutterIndex)
            {
                prefDialog.setSelectedIndex(shutterIndex);
            }
            else
            {
                prefDialog.setSelectedIndex(0);
            }
            prefDialog.setListener(shutterListener);
            prefDialog.setOnDismissListener(dismissListener);

            dialog = prefDialog;
            break;
        case 5:
            dialog = new AboutDialog(this);
            break;
        case 1:
            String[] sizeNames;
            List sizes = this.cameraManager.getPictureRects();
            if (sizes == null)
            {
                sizeNames = null;
            }
            else
            {
                sizeNames = new String[sizes.size()];

                for (int i = 0; i < sizes.size(); i++)
                {
                    Rect size = (Rect) sizes.get(i);
                    // Each row reads as width*height, for example 640*480.
                    sizeNames[i] = size.width() + "*" + size.height();
                }
            }
            // Without picture sizes, the dialog is returned with no list set up.
            if (sizeNames != null)
            {
                prefDialog.setupList(this, sizeNames.length, sizeNames, null);
                prefDialog.setTitle(R.string.main_pref_title_imagesize);

                int sizeIndex = CameraPrefs.getImageSize();

                prefDialog.setListener(imageSizeListener);
                prefDialog.setOnDismissListener(dismissListener);

                if (-1 != sizeIndex)
                {
                    prefDialog.setSelectedIndex(sizeIndex);
                }
                else
                {
                    // With no stored size, the preselected row comes from CameraPrefs.findVgaIndex
                    // over the same size list.
                    prefDialog.setSelectedIndex(CameraPrefs
                            .findVgaIndex(this.cameraManager.getPictureRects()));
                }
            }

            dialog = prefDialog;
            break;
        default:
            break;
        }

        return dialog;
    }
}
