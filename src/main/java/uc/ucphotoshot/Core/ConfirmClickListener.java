/*
 * Click handler that stores 0 in the UpdateDialog's result before dismissing it; the cancel
 * handler stores 1 instead.
 */
package uc.ucphotoshot.Core;

import android.view.View;

final class ConfirmClickListener implements
		android.view.View.OnClickListener {
	final UpdateDialog dialog;

	ConfirmClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.result = 0;
		dialog.dismiss();
	}
}
