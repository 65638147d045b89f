package uc.ucphotoshot;

import java.util.List;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraPrefs;

final class SystemCaptureFilterListener implements IndexListener {
	final MainActivitySystemCapture activity;


	public final void onIndexChanged(int index) {
		List<String> colorEffects = CameraController.getSupportedFlashModes();
		// When the list is null, nothing is stored or refreshed.
		if(colorEffects != null)
		{
			// This wraps to the next effect, the same as FilterCycleListener. With 3 effects,
			// index 2 gives 0. An empty list throws ArithmeticException.
			int nextFilterIdx = (index + 1) % colorEffects.size();
			CameraPrefs.setFlashMode(nextFilterIdx);
			activity.showFlashModeToast();
		}
	}

	SystemCaptureFilterListener(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}
}
