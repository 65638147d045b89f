/*
 * Stores the shutter option at the clicked index as MainActivity's shutter preference, then
 * reloads the setting list icons. The index must lie within CameraPrefs.SHUTTER_OPTIONS, or the
 * array lookup throws.
 */
package uc.ucphotoshot;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class ShutterModeClickListener implements OnItemClickListener {
	final MainActivity activity;

	ShutterModeClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}


	public final void onItemClick(UIComponent uicomponent, int i) {
		MainActivity.setShutterPref(CameraPrefs.SHUTTER_OPTIONS[i]);
		int[] ids = activity.mapIconIds(activity.settingIds);
		activity.settingList.setIcons(ids);
	}
}
