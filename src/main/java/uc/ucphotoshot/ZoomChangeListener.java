package uc.ucphotoshot;

import uc.base.ui.OnIndexChangedListener;

final class ZoomChangeListener implements OnIndexChangedListener {
	final MainActivity activity;

	ZoomChangeListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexChanged(int cnt) {
		// The count is forwarded unchanged.
		activity.applyZoom(cnt);
	}
}
