/*
 * Static pass-throughs to android.hardware.Camera and Camera.Parameters; each returns exactly what
 * the platform call returns, including null from the list getters when the camera lacks that
 * feature.
 */
package uc.ucphotoshot.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Static wrappers over Camera and Camera.Parameters. A null camera counts the cameras of the device.
 */
public final class CameraHelper
{
    public static int getCameraCount(final Camera camera)
    {
        // Returns Camera.getNumberOfCameras() whatever camera is passed.
        return Camera.getNumberOfCameras();
    }

    public static List getSupportedWhiteBalance(final Camera.Parameters parameters)
    {
        return parameters.getSupportedWhiteBalance();
    }

    public static List getSupportedPictureSizes(final Camera.Parameters parameters)
    {
        return parameters.getSupportedPictureSizes();
    }

    public static List getSupportedFlashModes(final Camera.Parameters parameters)
    {
        return parameters.getSupportedFlashModes();
    }

    public static List getSupportedPreviewSizes(final Camera.Parameters parameters)
    {
        return parameters.getSupportedPreviewSizes();
    }

    public static boolean isZoomSupported(final Camera.Parameters parameters)
    {
        return parameters.isZoomSupported();
    }
}
