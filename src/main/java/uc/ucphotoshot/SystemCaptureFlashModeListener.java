/*
 * Advances the stored flash mode one step whenever the flash control reports an index, uses the
 * camera's supported-mode list for the wrap-around, and asks the activity to announce the result.
 */
package uc.ucphotoshot;

import java.util.List;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraPrefs;

final class SystemCaptureFlashModeListener implements IndexListener {
	final MainActivitySystemCapture activity;


	/**
	 * index is taken as the current mode, so the value stored is the following mode rather than
	 * index itself.
	 */
	public final void onIndexChanged(int index) {
		List<String> flashModes = CameraController.getSupportedFlashModes();
		// When the list is null, nothing is stored or refreshed.
		if(flashModes != null)
		{
			// This wraps to the next mode, the same as FlashModeCycleListener. With 3 modes,
			// index 2 gives 0. An empty list throws ArithmeticException.
			int nextModeIndex = (index + 1) % flashModes.size();
			CameraPrefs.setFlashMode(nextModeIndex);
			activity.showFlashModeToast();
		}
	}

	SystemCaptureFlashModeListener(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}
}
