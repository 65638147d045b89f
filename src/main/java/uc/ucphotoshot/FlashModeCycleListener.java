/*
 * Handles an index change on the flash control by storing the next supported flash mode, then
 * showing the activity's flash-mode toast.
 */
package uc.ucphotoshot;

import java.util.List;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraPrefs;

final class FlashModeCycleListener implements IndexListener {
	final MainActivity activity;


	public final void onIndexChanged(int index) {
		// Fetched on every change, so the modulus below always uses the current list size.
		List<String> flashModes = CameraController.getSupportedFlashModes();

		// When the list is null, nothing is stored or refreshed.
		if(flashModes != null)
		{
			// This steps to the next mode and wraps around. With 4 modes, index 3 gives 0. An
			// empty list throws ArithmeticException.
			int nextModeIndex = (index + 1) % flashModes.size();
			// Stores a position in the supported list, not the mode string.
			CameraPrefs.setFlashMode(nextModeIndex);
			activity.showFlashModeToast();
		}
	}

	FlashModeCycleListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
