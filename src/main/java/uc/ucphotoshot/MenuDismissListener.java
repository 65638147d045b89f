package uc.ucphotoshot;

import android.content.DialogInterface;

final class MenuDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity activity;

	MenuDismissListener(MainActivity mainActivity) {
		activity = mainActivity;
	}


	public final void onDismiss(DialogInterface dialoginterface) {
		// Counterpart of the true passed when a settings dialog opens. The zoom bar is updated
		// afterwards.
		activity.setSettingListHidden(false);
		activity.updateZoomBar();
	}
}
