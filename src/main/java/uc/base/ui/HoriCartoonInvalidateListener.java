/*
 * Connects the uibase invalidation callback to one UCHoriCartoonListView, so each onInvalidate
 * call asks that list to refresh.
 */
package uc.base.ui;

import uc.uibase.OnInvalidateListener;

/**
 * Forwards each component invalidation to the list view's refresh().
 */
final class HoriCartoonInvalidateListener
    implements OnInvalidateListener
{
	/**
	 * Set once in the constructor; every callback goes to this same list.
	 */
	final UCHoriCartoonListView horiCartoon;

    HoriCartoonInvalidateListener(UCHoriCartoonListView horizontalList)
    {
        horiCartoon = horizontalList;
    }

    @Override
    public final void onInvalidate()
    {
        horiCartoon.refresh();
    }
}
