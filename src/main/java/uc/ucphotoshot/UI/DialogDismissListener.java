/*
 * Click listener that dismisses the dialog it was constructed with whenever the view it is
 * attached to is clicked.
 */
package uc.ucphotoshot.UI;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements android.view.View.OnClickListener {
	final UploadMgrActivity activity;
	final Dialog dialog;
	
	DialogDismissListener(final UploadMgrActivity activity, final Dialog dialog) {
		super();
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
