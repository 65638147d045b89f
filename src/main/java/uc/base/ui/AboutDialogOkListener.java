/*
 * Click handler that dismisses the AboutDialog passed to its constructor.
 */
package uc.base.ui;

import android.view.View;

final class AboutDialogOkListener implements View.OnClickListener {
	
	final AboutDialog dialog;
	
	AboutDialogOkListener(AboutDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
