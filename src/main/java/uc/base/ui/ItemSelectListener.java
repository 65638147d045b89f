/*
 * Callback that receives the id of the list entry the user picked.
 */
package uc.base.ui;

public interface ItemSelectListener {

	public void onItemSelected(int id);
}
