/*
 * OK button handler for QuitConfirmDialog. It records result 0 before dismissing, so the value is
 * already set at dismissal.
 */
package uc.ucphotoshot;

import android.view.View;

final class QuitOkListener implements View.OnClickListener {
	final QuitConfirmDialog dialog;

	QuitOkListener(QuitConfirmDialog quitConfirmDialog) {
		dialog = quitConfirmDialog;
	}

	public final void onClick(View view) {
		dialog.result = 0;
		dialog.dismiss();
	}
}
