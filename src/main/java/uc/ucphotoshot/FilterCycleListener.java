package uc.ucphotoshot;

import java.util.List;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.CameraController;
import uc.ucphotoshot.camera.CameraPrefs;

final class FilterCycleListener implements IndexListener {
	final MainActivity activity;


	public final void onIndexChanged(int index) {
		List<String> colorEffects = CameraController.getSupportedFlashModes();

		// When the list is null, nothing is stored or refreshed.
		if(colorEffects != null)
		{
			// This steps to the next effect and wraps around. With 4 effects, index 3 gives 0. An
			// empty list throws ArithmeticException.
			int nextFilterIdx = (index + 1) % colorEffects.size();
			CameraPrefs.setFlashMode(nextFilterIdx);
			activity.showFlashModeToast();
		}
	}

	FilterCycleListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
