/*
 * Abstract callback bound to one UCHorizontalListView at construction; subclasses decide what to
 * do when the list reaches or leaves an edge.
 */
package uc.base.ui;

	/**
	 * Base for callbacks tied to one list. onScrollEdge gets 0 at the left end of the scroll range,
	 * 1 in between and 2 at the right end.
	 */
	public abstract class HorizontalListScrollListener {
		final UCHorizontalListView list;
		public HorizontalListScrollListener(UCHorizontalListView horizontalList){
			list = horizontalList;
		}
		public abstract void onScrollEdge(int edge);
	}
