/*
 * Routes a click in the white balance list to MainActivity: the clicked position becomes the white
 * balance index, then settingList's icons are recomputed from settingIds through mapIconIds.
 */
package uc.ucphotoshot;

import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class WhiteBalanceClickListener implements OnItemClickListener {
	final MainActivity activity;

	WhiteBalanceClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}
	

	public final void onItemClick(UIComponent uicomponent, int i) {
		// The white balance is applied before the settings list is rebuilt from settingIds.
		activity.setWhiteBalanceIndex(i);
		int[] ids = activity.mapIconIds(activity.settingIds);
		activity.settingList.setIcons(ids);
	}
}
