/*
 * Click handler that only dismisses its UpdateDialog, leaving result at whatever value it already
 * held.
 */
package uc.ucphotoshot.Core;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
	final UpdateDialog dialog;

	DismissClickListener(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
	}
}
