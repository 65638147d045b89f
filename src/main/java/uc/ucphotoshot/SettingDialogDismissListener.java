/*
 * Runs when a settings dialog closes: clears the settings list's hidden state, then refreshes the
 * zoom bar.
 */
package uc.ucphotoshot;

import android.content.DialogInterface;

final class SettingDialogDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	SettingDialogDismissListener(MainActivity mainActivity) {
		activity = mainActivity;
	}


	public final void onDismiss(DialogInterface dialoginterface) {
		// Counterpart of the true passed when a settings dialog opens. The zoom bar is updated
		// afterwards.
		activity.setSettingListHidden(false);
		activity.updateZoomBar();
	}
}
