package uc.base.ui;

	/**
	 * Base for callbacks tied to one list. The meaning of token is left to subclasses.
	 */
	public abstract class HorizontalListItemHandler {
		final UCHorizontalListView list;
		public HorizontalListItemHandler(UCHorizontalListView horizontalList){
			list = horizontalList;
		}
		public abstract void onItemSelected(int token);
	}
