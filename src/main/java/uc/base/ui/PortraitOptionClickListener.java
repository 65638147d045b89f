/*
 * Handles taps on the portrait option menu items. Every tap first hides the menu, then acts on the
 * clicked view's id. The actions are: open the upload manager, check for updates, show the about
 * dialog, log in, quit or log out. Quit and logout first ask the upload queue for active ids. If
 * any remain, they show a confirmation instead of acting at once.
 */
package uc.base.ui;

import android.content.Intent;
import android.view.View;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.UI.UploadMgrActivity;

final class PortraitOptionClickListener implements View.OnClickListener {

	final UCPortraitOptionActivity activity;
	
	PortraitOptionClickListener(UCPortraitOptionActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		// Runs for every click, including ids that match no case, which then do nothing more.
		activity.hideOptionMenu();
		switch (view.getId()) {
		
		case R.id.oper_option_item_upload:
			// The static pendingMenuId is passed along as the "enter_type" extra.
			activity.startActivity(new Intent(activity, UploadMgrActivity.class)
				.putExtra("enter_type",UCPortraitOptionActivity.pendingMenuId));
			HistoryDb.getInstance(activity.getApplicationContext());
			return;
		
		case R.id.oper_option_item_update:
			UpdateChecker updatechecker = new UpdateChecker(activity);
			// Setting silent to false before the check makes it a user-requested update check.
			updatechecker.silent = false;
			updatechecker.checkForUpdate(false);
			HistoryDb.getInstance(activity.getApplicationContext());
			return;
		
		case R.id.oper_option_item_about:
			// Dialog id 1 is resolved by the activity's own dialog creation.
			activity.showDialog(1);
			HistoryDb.getInstance(activity.getApplicationContext());
			return;

		case R.id.oper_option_item_login:
			SessionManager.getInstance(activity).startLogin(activity);
			return;

		case R.id.oper_option_item_quit:
			HistoryDb.getInstance(activity.getApplicationContext());
			// A non-empty list of active upload ids sends the user to a confirmation rather than
			// quitting straight away.
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0) {
				((UCPhotoShotApplication)activity.getApplication()).showQuitConfirm(activity, false);
				return;
			} else {
				((UCPhotoShotApplication)activity.getApplication()).quit(activity);
				return;
			}

		case R.id.oper_option_item_logout:
			// Logout follows the same rule as quit: active uploads route through a confirmation
			// first.
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0) {
				((UCPhotoShotApplication)activity.getApplication()).showLogoutConfirm(activity);
				return;
			} else {
				SessionManager.getInstance(activity).logout(activity);
				return;
			}
		}
	}
}
