package uc.base.ui;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver
{
	final UCHorizontalListView list;

    public final void onChanged()
    {
        // Ask the next layout for a reset, under the list lock that onScroll holds while updating currentX.
        synchronized (list)
        {
        	list.resetPending = true;
        }
        list.invalidate();
        list.requestLayout();
    }

    public final void onInvalidated()
    {
    	// The layout is cleared without taking the list lock.
    	list.resetLayout();
    	list.invalidate();
    	list.requestLayout();
    }

    HorizontalListDataObserver(UCHorizontalListView horizontalList)
    {
    	list = horizontalList;
    }
}
