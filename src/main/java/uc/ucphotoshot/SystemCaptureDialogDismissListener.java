/*
 * Holds only the capture activity it was built with, so one instance can serve any dialog of that
 * activity, restoring the setting list and zoom bar on each dismissal.
 */
package uc.ucphotoshot;

import android.content.DialogInterface;

final class SystemCaptureDialogDismissListener implements DialogInterface.OnDismissListener {

	final MainActivitySystemCapture activity;

	SystemCaptureDialogDismissListener(MainActivitySystemCapture c) {
		activity = c;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Settings are shown again when the dialog closes, then the zoom bar is updated to match
		// them.
		activity.setSettingListHidden(false);
		activity.updateZoomBar();

	}

}
