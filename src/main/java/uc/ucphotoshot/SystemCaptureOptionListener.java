/*
 * Handles a pick in MainActivitySystemCapture's setting list by mapping the index through
 * settingIds. Id 4 flips the shutter preference between "on" and "off". Id 0 switches the
 * front/rear camera and refreshes the preview. Both show a short toast and fresh icons from
 * getSettingIcons. Any other id hides the setting list, updates the zoom bar and shows the dialog
 * built for that id.
 */
package uc.ucphotoshot;

import android.app.Dialog;

import uc.base.ui.OnIndexSelectedListener;
import uc.ucphotoshot.camera.CameraPrefs;

final class SystemCaptureOptionListener implements OnIndexSelectedListener {
	final MainActivitySystemCapture activity;

	SystemCaptureOptionListener(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}

	public final void onIndexSelected(int i) {
		switch (activity.settingIds[i]) {
		case 4:
			int shutterMessage = 0;
			if (MainActivitySystemCapture.getShutterPref().compareTo("on") == 0) {
				MainActivitySystemCapture.setShutterPref("off");
				shutterMessage = R.string.main_pref_set_shutter_off;
			} else {
				MainActivitySystemCapture.setShutterPref("on");
				shutterMessage = R.string.main_pref_set_shutter_on;
			}
			activity.showShortToast(shutterMessage);
			int[] shutterIds = activity.getSettingIcons(
					activity.settingIds);
			activity.settingList.setIcons(shutterIds);
			break;

		case 0:
			int facing = CameraPrefs.toggleCameraFrontRear();
			int cameraMessage;
			// The result of toggleCameraFrontRear picks the toast: 1 gives the front camera
			// message and any other value the rear one.
			if (1 == facing)
				cameraMessage = R.string.main_pref_use_front_camera;
			else
				cameraMessage = R.string.main_pref_use_rear_camera;
			
			activity.refreshPreview();
			activity.showShortToast(cameraMessage);
			int[] cameraIds = activity.getSettingIcons(
					activity.settingIds);
			activity.settingList.setIcons(cameraIds);
			break;
		
		default:
			activity.setSettingListHidden(true);
			activity.updateZoomBar();
			Dialog dialog = activity
					.buildDialog(activity.settingIds[i]);
			dialog.show();
			break;
			
		}
	}
}
