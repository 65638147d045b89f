/*
 * Setting button handler: each index report from the button goes to the capture activity's
 * toggleSettingList.
 */
package uc.ucphotoshot;

import uc.base.ui.IndexListener;

final class SystemCaptureSettingButtonListener implements IndexListener {
	final MainActivitySystemCapture activity;

	SystemCaptureSettingButtonListener(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}

	public final void onIndexChanged(int position) {
		// The position is ignored, so every change makes the same call.
		activity.toggleSettingList();
	}
}
