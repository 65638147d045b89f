/*
 * Forwards every index change, unchanged, to applyZoom on the activity.
 */
package uc.ucphotoshot;

import uc.base.ui.OnIndexChangedListener;

final class ZoomListener implements OnIndexChangedListener{
	final MainActivitySystemCapture activity;
	ZoomListener(MainActivitySystemCapture n)
	{
		activity = n;
	}
	@Override
	public void onIndexChanged(int index) {
		activity.applyZoom(index);
	}

}
