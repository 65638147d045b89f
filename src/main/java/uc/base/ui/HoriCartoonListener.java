package uc.base.ui;

import uc.uibase.OnInvalidateListener;

/**
 * Forwards each component invalidation to the list view's refresh().
 */
final class HoriCartoonListener
    implements OnInvalidateListener
{
	final UCHoriCartoonListView horiCartoon;

    HoriCartoonListener(UCHoriCartoonListView horizontalList)
    {
        horiCartoon = horizontalList;
    }

    @Override
    public final void onInvalidate()
    {
        horiCartoon.refresh();
    }
}
