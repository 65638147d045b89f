/*
 * Receives the captured picture bytes from the framework camera and hands a non-empty buffer to
 * the activity to save and open. Whatever happens while saving, the capture ends by restoring the
 * volume and clearing the capturing flag.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

import java.io.IOException;

final class SystemCapturePictureCallback implements Camera.PictureCallback{

	final MainActivitySystemCapture activity;
	
	SystemCapturePictureCallback(MainActivitySystemCapture a)
	{
		activity = a;
	}
	
	@Override
	public void onPictureTaken(final byte[] data, final Camera camera) {
		// A NullPointerException anywhere in this block, including from reading the camera
		// parameters, is caught and ignored, and the finally block still runs.
		try {
			Camera.Parameters param = camera.getParameters();
			int width = param.getPictureSize().width;
			int height = param.getPictureSize().height;
			int format = param.getPictureFormat();

			// A null or empty buffer is not saved.
			if (data != null && data.length != 0) {
				try {
					activity.saveAndOpenPicture(data);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} catch (NullPointerException e) {
		} finally {
			// Runs on every path, so capturing is cleared and the next shot allowed even when
			// saving fails.
			activity.restoreVolume();
			activity.capturing = false;
		}

	}

	
}
