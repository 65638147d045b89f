/*
 * Runnable that only requests a new layout of the list it was built with.
 */
package uc.base.ui;

final class HorizontalListLayoutTask
    implements Runnable
{
	final UCHorizontalListView list;

    public final void run()
    {
        list.requestLayout();
    }

    HorizontalListLayoutTask(UCHorizontalListView horizontalList)
    {
    	list = horizontalList;
    }
}
