/*
 * Item-click handler for the delay list: stores the clicked position as the capture delay, then
 * has the activity redraw its capture buttons.
 */
package uc.ucphotoshot;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class DelayClickListener implements OnItemClickListener {
	final MainActivity activity;

	DelayClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onItemClick(UIComponent uicomponent, int i) {
		// The position is stored unchanged, so the list order must match the delay values
		// CameraPrefs uses.
		CameraPrefs.setDelayCapture(i);
		// The returned ids are discarded. The capture buttons are updated instead of the settings
		// list.
		activity.mapIconIds(activity.settingIds);
		activity.updateCaptureButtons();
	}
}
