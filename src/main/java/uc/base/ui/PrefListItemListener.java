/*
 * Relays item clicks to the list view's itemSelectListener, read on each click; when it is null
 * the click is dropped.
 */
package uc.base.ui;

import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;

final class PrefListItemListener implements OnItemClickListener {
	final UCPrefListView listView;
	
	PrefListItemListener(UCPrefListView listview) {
		listView = listview;
	}
	
	@Override
	public final void onItemClick(UIComponent v, int index) {
		if(listView.itemSelectListener != null)
			listView.itemSelectListener.onItemClick(v, index);

	}
}
