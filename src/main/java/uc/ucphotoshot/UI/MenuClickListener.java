/*
 * Dispatches option-menu clicks after hiding the menu: update check, about dialog 1, quit, opening
 * the upload manager, login and logout. Quit and logout go through an application confirmation
 * when the upload queue reports active ids, and otherwise act at once. Several branches also call
 * HistoryDb.getInstance with the application context and discard the result.
 */
package uc.ucphotoshot.UI;

import android.content.Intent;
import android.view.View;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;

final class MenuClickListener implements android.view.View.OnClickListener  {
	final UploadMgrActivity activity;
	
	MenuClickListener(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// The menu is hidden first, so it closes even for ids the switch does not handle.
		activity.hideOptionMenu();
		switch (view.getId()) {
		case R.id.oper_option_item_update:
			UpdateChecker updateChecker = new UpdateChecker(activity);
			// silent is cleared before the check starts, and checkForUpdate is then called with
			// false.
			updateChecker.silent = false;
			updateChecker.checkForUpdate(false);
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.oper_option_item_about:
			activity.showDialog(1);
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.oper_option_item_quit:
			// A non-empty active id list routes quitting through the confirmation instead of
			// quitting immediately.
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0)
				((UCPhotoShotApplication)activity.getApplication()).showQuitConfirm(activity, false);
			else
				((UCPhotoShotApplication)activity.getApplication()).quit(activity);
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.oper_option_item_upload:
			Intent intent = new Intent(activity, UploadMgrActivity.class);
			// An UploadMgrActivity already on top is reused rather than stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			HistoryDb.getInstance(activity.getApplicationContext());
			break;
		case R.id.oper_option_item_login:
			SessionManager.getInstance(activity).startLogin(activity);
			break;
		case R.id.oper_option_item_logout:
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0)
				((UCPhotoShotApplication)activity.getApplication()).showLogoutConfirm(activity);
			else
				SessionManager.getInstance(activity).logout(activity);
			break;
		default:
			break;
		}				
	}
}
