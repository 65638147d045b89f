/*
 * Forwards the horizontal filter list's edge-scroll position to OperActivity so it can update the
 * filter arrows.
 */
package uc.ucphotoshot.UI;

import uc.base.ui.UCHorizontalListView;

final class OperScrollListener extends uc.base.ui.HorizontalListScrollListener{
	final OperActivity activity;

	OperScrollListener(OperActivity activity, UCHorizontalListView listView) {
		super(listView);
		this.activity = activity;
	}

	@Override
	public final void onScrollEdge(int position) {
		OperActivity.updateFilterArrows(activity, position);
	}
}
