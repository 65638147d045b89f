/*
 * Cancel button handler for a rename dialog: hides the dialog's soft keyboard, then removes dialog
 * id 0 from the owning OperActivity.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.base.ui.RenameDialog;

final class CancelRenameClickListener implements View.OnClickListener {
	final OperActivity activity;
	final RenameDialog dialog;

	CancelRenameClickListener(OperActivity activity, RenameDialog dialog) {
	        super();
	        this.activity = activity;
	        this.dialog = dialog;
		}

	@Override
	public final void onClick(View v) {
	        dialog.showKeyboard(false);
	        activity.removeDialog(0);
	}
}
