/*
 * Click handler that dismisses its PrefListDialog; setupList attaches it to the cancel image.
 */
package uc.base.ui;

import android.view.View;

final class PrefListCancelListener implements View.OnClickListener {
	
	final PrefListDialog dialog;
	
	PrefListCancelListener(PrefListDialog dialog) {
		this.dialog = dialog;
	}
	
	public final void onClick(View view) {
		dialog.dismiss();
	}
}
