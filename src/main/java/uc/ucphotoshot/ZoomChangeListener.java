/*
 * Passes every index change reported through OnIndexChangedListener straight to
 * MainActivity.applyZoom as its zoom value.
 */
package uc.ucphotoshot;

import uc.base.ui.OnIndexChangedListener;

final class ZoomChangeListener implements OnIndexChangedListener {
	final MainActivity activity;

	ZoomChangeListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexChanged(int progress) {
		// The progress is forwarded unchanged.
		activity.applyZoom(progress);
	}
}
