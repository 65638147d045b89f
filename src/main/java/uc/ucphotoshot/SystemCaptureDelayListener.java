/*
 * Handles a pick in the delay-capture setting list: the picked position becomes the stored delay,
 * then the activity's setting icons are recomputed and its delay status is redrawn.
 */
package uc.ucphotoshot;

import uc.ucphotoshot.camera.CameraPrefs;
import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class SystemCaptureDelayListener implements OnItemClickListener{

	final MainActivitySystemCapture activity;
	SystemCaptureDelayListener(MainActivitySystemCapture c)
	{
		activity = c;
	}
	@Override
	public void onItemClick(UIComponent component, int position) {
		// position is stored as the delay setting before the delay status is refreshed from it.
		CameraPrefs.setDelayCapture(position);
		activity.getSettingIcons(activity.settingIds);
		activity.updateDelayStatus();		
	}

}
