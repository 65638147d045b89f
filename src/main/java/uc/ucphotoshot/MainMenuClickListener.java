/*
 * Handles taps on MainActivity's option menu. The menu is hidden first, then the view id selects
 * one action: open the about dialog, move to the upload manager, run a non-silent update check, or
 * quit. Each handled branch also calls HistoryDb.getInstance with the application context. An
 * unmatched id does nothing beyond hiding the menu.
 */
package uc.ucphotoshot;

import android.content.Intent;
import android.view.View;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.UI.UploadMgrActivity;
import uc.ucphotoshot.camera.CameraController;

final class MainMenuClickListener implements android.view.View.OnClickListener {
	final MainActivity activity;

	MainMenuClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onClick(View view) {
		int i = view.getId();
		activity.hideOptionMenu();
		switch (i) {
		default:
			break;
		
		case R.id.main_option_item_about:
			activity.createDialog(5).show();
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.main_option_item_upload:
			// The camera preview is stopped before the upload manager starts; the quit branch does
			// the same before leaving.
			CameraController.stopPreview();
			Intent intent = new Intent(activity, UploadMgrActivity.class);
			activity.startActivity(intent);
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.main_option_item_update:
			HistoryDb.getInstance(activity.getApplicationContext());
			UpdateChecker updatechecker = new UpdateChecker(activity);
			updatechecker.silent = false;
			updatechecker.checkForUpdate(true);
			break;
		case R.id.main_option_item_quit:
			
			CameraController.stopPreview();
			// With any active upload id, quitting goes through the confirmation dialog. With an
			// empty list, the app quits at once.
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0) {
				((UCPhotoShotApplication) activity.getApplication()).showQuitConfirm(activity, true);
			} else {
				((UCPhotoShotApplication) activity.getApplication()).quit(activity);
			}
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		}
	}
}
