package uc.ucphotoshot;

import uc.base.ui.OnIndexChangedListener;

final class MainActivityListener implements OnIndexChangedListener {
	final MainActivity activity;

	MainActivityListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexChanged(int cnt) {
		// The count is forwarded unchanged.
		activity.applyZoom(cnt);
	}
}
