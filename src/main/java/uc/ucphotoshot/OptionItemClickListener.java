/*
 * Handles a pick in MainActivity's setting list by mapping the index through settingIds to a
 * setting id. Id 4 toggles the shutter preference and id 0 toggles the front/rear camera in place.
 * Any other id opens that setting's dialog. Both toggle paths show a toast and reload the list
 * icons from mapIconIds, so the icons reflect the new preference.
 */
package uc.ucphotoshot;

import android.app.Dialog;

import uc.base.ui.OnIndexSelectedListener;
import uc.ucphotoshot.camera.CameraPrefs;

final class OptionItemClickListener implements OnIndexSelectedListener {
	final MainActivity activity;

	OptionItemClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexSelected(int i) {
		switch (activity.settingIds[i]) {
		case 4:
			int shutterMessage = 0;
			// Only an exact "on" counts as on. Any other stored value, "off" included, flips to
			// "on".
			if (MainActivity.getShutterMode().compareTo("on") == 0) {
				MainActivity.setShutterPref("off");
				shutterMessage = R.string.main_pref_set_shutter_off;
			} else {
				MainActivity.setShutterPref("on");
				shutterMessage = R.string.main_pref_set_shutter_on;
			}
			activity.showToast(shutterMessage);
			int[] shutterIds = activity.mapIconIds(
					activity.settingIds);
			activity.settingList.setIcons(shutterIds);
			break;

		case 0:
			int facing = CameraPrefs.toggleCameraFrontRear();
			int cameraMessage;
			if (1 == facing)
				cameraMessage = R.string.main_pref_use_front_camera;
			else
				cameraMessage = R.string.main_pref_use_rear_camera;
			
			activity.refreshCamera();
			activity.showToast(cameraMessage);
			int[] cameraIds = activity.mapIconIds(
					activity.settingIds);
			activity.settingList.setIcons(cameraIds);
			break;

		
		default:
			// This passes true before the dialog opens. SettingDialogDismissListener passes false when it
			// closes.
			activity.setSettingListHidden(true);
			activity.updateZoomBar();
			Dialog dialog = activity
					.createDialog(activity.settingIds[i]);
			dialog.show();
			break;
			
		}
	}
}
