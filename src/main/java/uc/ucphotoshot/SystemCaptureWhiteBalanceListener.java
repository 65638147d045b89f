/*
 * Passes the picked white balance to the capture activity's setWhiteBalance, then gives the
 * setting list a freshly computed icon set.
 */
package uc.ucphotoshot;

import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class SystemCaptureWhiteBalanceListener implements OnItemClickListener{

	final MainActivitySystemCapture activity;
	SystemCaptureWhiteBalanceListener(MainActivitySystemCapture c)
	{
		activity = c;
	}

	@Override
	public void onItemClick(UIComponent component, int position) {
		// position is passed through as the white balance index; icons are refreshed afterwards to
		// match it.
		activity.setWhiteBalance(position);
		int[] newIconIds = activity.getSettingIcons(activity.settingIds);
		activity.settingList.setIcons(newIconIds);		
	}

}
