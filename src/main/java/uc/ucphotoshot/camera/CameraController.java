/*
 * Drives the single device camera from the preview surface's lifecycle: constructing a controller
 * registers it on the SurfaceHolder, surfaceCreated opens the camera and starts the preview, and
 * surfaceDestroyed releases it. Because all state is static, a new controller first releases any
 * camera still open and then replaces the holder, handler and preview callback that every static
 * method uses. The query methods return null or false while no camera is open, but the setters,
 * setZoom and takePicture use camera without a null check, so they need an open camera.
 */
package uc.ucphotoshot.camera;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera device behind the preview surface. There is one camera, so its state is static and
 * the activities call it on the class or on their instance alike. The handler gets -1 when the
 * camera cannot be opened, 1 when the preview runs and 5 just before a picture is taken.
 */
public final class CameraController implements SurfaceHolder.Callback
{
    public static boolean isApi5OrLater = Build.VERSION.SDK_INT >= 5;

    private static Camera camera = null;
    private static SurfaceHolder holder = null;
    private static Handler handler = null;
    /**
     * Kept so a camera reopened by restartCamera or a new surface gets the same callback again.
     */
    private static Camera.PreviewCallback previewCallback = null;
    /**
     * Makes startPreview and stopPreview act only once each; takePicture clears it because taking
     * a picture halts the preview.
     */
    private static boolean previewing = false;

    /**
     * The camera is opened when the surface exists and released when it goes away.
     */
    public CameraController(SurfaceHolder surfaceHolder, Handler eventHandler,
            Camera.PreviewCallback callback, int screenWidth, int screenHeight)
    {
        // Releasing first means the new controller never inherits an open camera; it opens its own
        // once its surface exists.
        releaseCamera();
        holder = surfaceHolder;
        handler = eventHandler;
        previewCallback = callback;
        holder.addCallback(this);
        // The legacy camera preview needs PUSH_BUFFERS on old Android versions; newer versions
        // ignore setType.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        // The surface exists only from here on, so opening here lets setPreviewDisplay bind to it.
        openCamera();
        startPreview();
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        releaseCamera();
    }

    /**
     * Opens the front or rear camera as CameraPrefs.isFrontCamera() says.
     */
    private static void openCamera()
    {
        int facing = CameraPrefs.isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        // The first camera with a matching facing wins; if none matches, id stays 0. Example: back
        // camera at 0, front at 1, front preferred, gives id 1; a device with only a back camera
        // opens 0.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++)
        {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing)
            {
                id = i;
                break;
            }
        }

        try
        {
            camera = Camera.open(id);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(previewCallback);
        }
        catch (Exception e)
        {
            // A partly set-up camera is released and camera left null, so the startPreview that
            // follows in surfaceCreated or restartCamera does nothing.
            releaseCamera();
            handler.sendEmptyMessage(-1);
        }
    }

    private static void releaseCamera()
    {
        if (camera != null)
        {
            // stopPreview also clears previewing, so the next opened camera starts its preview
            // afresh.
            stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    public static void startPreview()
    {
        if (camera != null && !previewing)
        {
            camera.startPreview();
            previewing = true;
            // The handler hears of every preview start, including the one after restartCamera.
            handler.sendEmptyMessage(1);
        }
    }

    public static void stopPreview()
    {
        if (camera != null && previewing)
        {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Opens the camera CameraPrefs now names, in place of the current one.
     */
    public static void restartCamera()
    {
        releaseCamera();
        openCamera();
        startPreview();
    }

    /**
     * Returns CameraPrefs' can-switch state (STATE_*), not a camera id.
     */
    public static int getSwitchCameraState()
    {
        return CameraPrefs.checkCanSwitchCamera(camera);
    }

    /**
     * The flash modes of the camera in use.
     */
    public static List getSupportedFlashModes()
    {
        return camera == null ? null : CameraPrefs.getFlashModes(camera.getParameters());
    }

    /**
     * The picture sizes of the camera in use, as Rects.
     */
    public static ArrayList getPictureRects()
    {
        return camera == null ? null : (ArrayList) CameraPrefs.getPictureSizes(camera.getParameters());
    }

    public static List getSupportedWhiteBalances()
    {
        return camera == null ? null : CameraPrefs.getWhiteBalanceList(camera.getParameters());
    }

    /**
     * True when the camera in use can zoom.
     */
    public static boolean isZoomSupported()
    {
        return camera != null
                && CameraPrefs.checkZoomSupport(camera.getParameters()) == CameraPrefs.STATE_SUPPORTED;
    }

    public static Camera.Size getLargestPreviewSize()
    {
        Camera.Size result = null;
        List sizes = camera == null ? null : CameraPrefs.getPreviewSizes(camera.getParameters());

        if (sizes != null)
        {
            for (int i = 0; i < sizes.size(); i++)
            {
                Rect rect = (Rect) sizes.get(i);
                // Strictly greater keeps the earlier size on equal areas. Example: 640x480
                // (307200) then 800x480 (384000) ends with 800x480 wrapped as a new Camera.Size.
                if (result == null || rect.width() * rect.height() > result.width * result.height)
                {
                    result = camera.new Size(rect.width(), rect.height());
                }
            }
        }

        return result;
    }

    /**
     * value runs from 0 to 100 and is scaled to the camera's zoom range.
     */
    public static void setZoom(int value)
    {
        Camera.Parameters parameters = camera.getParameters();
        // Multiplying before dividing keeps integer precision; with getMaxZoom 30, value 50 gives
        // 50*30/100 = 15 and value 100 gives 30.
        parameters.setZoom(value * parameters.getMaxZoom() / 100);
        camera.setParameters(parameters);
    }

    /**
     * Sets the white balance.
     */
    public static void applyWhiteBalance(String whiteBalance)
    {
        Camera.Parameters parameters = camera.getParameters();
        parameters.setWhiteBalance(whiteBalance);
        camera.setParameters(parameters);
    }

    public static void applyPictureSettings(int width, int height, String flashMode,
            String whiteBalance)
    {
        // Fetching, changing and writing back the whole Parameters keeps every setting not touched
        // here; a null flash mode or white balance leaves the current one.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPictureSize(width, height);
        if (flashMode != null)
        {
            parameters.setFlashMode(flashMode);
        }
        if (whiteBalance != null)
        {
            parameters.setWhiteBalance(whiteBalance);
        }
        camera.setParameters(parameters);
    }

    /**
     * The legacy camera needs nothing before takePicture.
     */
    public static void prepareTakePicture()
    {
    }

    public static void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg)
    {
        // The handler hears 5 before the capture starts; only shutter and JPEG callbacks are
        // passed, no raw one.
        handler.sendEmptyMessage(5);
        camera.takePicture(shutter, null, jpeg);
        // Until startPreview runs again the preview stays stopped.
        previewing = false;
    }
}
