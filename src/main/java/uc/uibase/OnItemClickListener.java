/*
 * Callback that notifyItemClick gives the reporting component and item index.
 */
package uc.uibase;

public interface OnItemClickListener {

    void onItemClick(UIComponent component, int index);
}
