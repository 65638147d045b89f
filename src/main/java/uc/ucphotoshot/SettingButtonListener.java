/*
 * Index listener for the settings button; every change calls the activity's toggleSettingList.
 */
package uc.ucphotoshot;

import uc.base.ui.IndexListener;

final class SettingButtonListener implements IndexListener {
	final MainActivity activity;

	SettingButtonListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * The index is ignored, so every change makes the same call.
	 */
	public final void onIndexChanged(int i) {
		activity.toggleSettingList();
	}
}
