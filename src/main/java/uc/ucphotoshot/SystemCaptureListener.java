package uc.ucphotoshot;

import uc.base.ui.IndexListener;

final class SystemCaptureListener implements IndexListener {
	final MainActivitySystemCapture activity;

	SystemCaptureListener(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}

	public final void onIndexChanged(int position) {
		// The position is ignored, so every change makes the same call.
		activity.toggleSettingList();
	}
}
