/*
 * Cancel button handler for QuitConfirmDialog. It records result 1 before dismissing, so the value
 * is already set at dismissal.
 */
package uc.ucphotoshot;

import android.view.View;

final class QuitCancelListener implements View.OnClickListener {
	final QuitConfirmDialog dialog;

	QuitCancelListener(QuitConfirmDialog quitConfirmDialog) {
		dialog = quitConfirmDialog;
	}

	public final void onClick(View view) {
		dialog.result = 1;
		dialog.dismiss();
	}
}
