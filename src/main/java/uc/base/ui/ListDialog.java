/*
 * Builds an AlertDialog whose rows come from a shared ItemAdapter filled by addItem, and reports
 * picks through ItemSelectListener. Cancelling the dialog dismisses the dialog with the
 * activity-managed id 3; onDismiss does nothing.
 */
package uc.base.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

/**
 * @Description: 对话框工具类
 */

public final class ListDialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	ItemAdapter adapter = null;
	Activity activity = null;
	private int dialogId = 0;
	ItemSelectListener selectListener = null;

	public ListDialog(Activity at) {
		activity = at;
		// Fixed id passed to Activity.dismissDialog on cancel; it has to match the id the activity
		// uses for this dialog.
		dialogId = 3;
		adapter = new ItemAdapter(this, activity);
	}

	public Dialog createDialog(String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
		// Each call attaches a new ItemClickListener to the same adapter, so every dialog built
		// from one ListDialog shows one shared item list.
		builder.setAdapter(adapter, new ItemClickListener(this));
		builder.setInverseBackgroundForced(true);

		AlertDialog dialog = builder.create();
		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);

		return dialog;
	}

	public void addItem(CharSequence title, Drawable icon, int id) {
		adapter.addItem(new ListItem(this, title, icon, id));
	}

	public void setSelectListener(ItemSelectListener l) {
		selectListener = l;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		activity.dismissDialog(dialogId);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
