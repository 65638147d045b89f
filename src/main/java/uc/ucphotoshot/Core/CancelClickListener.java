/*
 * Click handler that stores 1 in the UpdateDialog's result, then dismisses it, so the value is set
 * once it closes.
 */
package uc.ucphotoshot.Core;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {
	final UpdateDialog dialog;

	CancelClickListener(UpdateDialog d) {
		dialog = d;
	}

	@Override
	public final void onClick(View v) {
		dialog.result = 1;
		dialog.dismiss();
	}
}
