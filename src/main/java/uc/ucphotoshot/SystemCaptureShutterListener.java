/*
 * Maps a tap in the shutter-option list to a value from CameraPrefs.SHUTTER_OPTIONS, stores it
 * through the activity's static setter, and refreshes the setting list icons.
 */
package uc.ucphotoshot;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class SystemCaptureShutterListener implements OnItemClickListener{

	final MainActivitySystemCapture activity;
	SystemCaptureShutterListener(MainActivitySystemCapture c)
	{
		activity = c;
	}
	@Override
	public void onItemClick(UIComponent view, int position) {
		// position indexes SHUTTER_OPTIONS directly; a list longer than that array causes
		// ArrayIndexOutOfBoundsException.
		MainActivitySystemCapture.setShutterPref(CameraPrefs.SHUTTER_OPTIONS[position]);
		// Icons are recomputed only after the preference changes, so the icon for the new shutter
		// option is the one shown.
		int[] newIconIds = activity.getSettingIcons(activity.settingIds);
		activity.settingList.setIcons(newIconIds);		
	}

}
