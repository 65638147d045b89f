/*
 * Click handler that dismisses the dialog it was constructed with; onClick does not touch the
 * activity.
 */
package uc.base.ui;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final UCPortraitOptionActivity activity;
	final Dialog dialog;
	
	DismissClickListener(UCPortraitOptionActivity activity,Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public final void onClick(View view) {
		dialog.dismiss();
	}

}
