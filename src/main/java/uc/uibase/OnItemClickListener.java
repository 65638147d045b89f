package uc.uibase;

/**
 * Called by notifyItemClick with the source component and the item index.
 */
public abstract interface OnItemClickListener {

    public abstract void onItemClick(UIComponent uicomponent, int idx);
}
