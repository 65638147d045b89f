/*
 * Picture callback that passes the captured bytes to MainActivity.handlePicture. Whatever happens,
 * the finally block restores the volume and clears capturing so that the next shot is allowed.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

import java.io.IOException;

final class PictureTakenCallback implements Camera.PictureCallback
{
    final MainActivity activity;

    PictureTakenCallback(MainActivity mainActivity)
    {
        activity = mainActivity;
    }

    public final void onPictureTaken(byte[] data, Camera camera)
    {
        try
        {
            // Any NullPointerException thrown inside this try block is caught and ignored.
            Camera.Parameters cameraparameters = camera.getParameters();
            int width = cameraparameters.getPictureSize().width;
            int height = cameraparameters.getPictureSize().height;
            int format = cameraparameters.getPictureFormat();
            // Null or empty data returns early; the finally block still runs.
            if(data == null || data.length == 0)
            {
                return;
            }

            try
            {
                activity.handlePicture(data);
            } catch(IOException e) {
                // An IOException from handlePicture is only printed.
                e.printStackTrace();
            }
        } catch(NullPointerException ignored) {/*empty*/}
        finally {
            activity.restoreVolume();
            activity.capturing = false;
        }
    }
}
