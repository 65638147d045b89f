/*
 * Adapts OnInvalidateListener to a UCPrefListView: each callback calls invalidate on that view to
 * request a redraw.
 */
package uc.base.ui;

import uc.uibase.OnInvalidateListener;

final class PrefListInvalidateListener implements OnInvalidateListener {
	final UCPrefListView listView;
	
	PrefListInvalidateListener(UCPrefListView listview) {
        listView = listview;
    }
	

	@Override
	public final void onInvalidate() {
		listView.invalidate();

	}
}
