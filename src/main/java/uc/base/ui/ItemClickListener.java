/*
 * Turns an AlertDialog list click into an ItemSelectListener call, using the clicked position to
 * look up that ListItem's id.
 */
package uc.base.ui;

import android.content.DialogInterface;

final class ItemClickListener implements DialogInterface.OnClickListener {

	final ListDialog owner;

	ItemClickListener(ListDialog list) {
		owner = list;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListItem item = (ListItem) owner.adapter.getItem(which);
		
		// With no listener set, the click is dropped.
		if (owner.selectListener != null) {
			owner.selectListener.onItemSelected(item.id);
		}
		
		return;
	}

}
