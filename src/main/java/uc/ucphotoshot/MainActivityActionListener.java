package uc.ucphotoshot;

import uc.base.ui.IndexListener;

final class MainActivityActionListener implements IndexListener {
	final MainActivity activity;

	MainActivityActionListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
	 * The index is ignored, so every change makes the same call.
	 */
	public final void onIndexChanged(int i) {
		activity.toggleSettingList();
	}
}
