/*
 * Handles taps on the main option menu. The menu is hidden first, then the tapped view's id
 * selects one of four actions: quit, update check, upload manager or the about dialog. Any other
 * id only closes the menu.
 */
package uc.ucphotoshot;

import android.content.Intent;
import android.view.View;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateChecker;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.UI.UploadMgrActivity;

final class OptionClickListener implements View.OnClickListener{

	final MainActivitySystemCapture activity;
	
	OptionClickListener(MainActivitySystemCapture main)
	{
		activity = main;
	}
	
	@Override
	public void onClick(View v) {
		activity.hideOptionMenu();
		switch (v.getId()) {

		// 退出程序
		case R.id.main_option_item_quit:
			// The preview is stopped before either quit path is taken.
			activity.cameraManager.stopPreview();
			
			// While uploads are still active, quitting waits for the user's answer in the
			// fullscreen confirm dialog; otherwise the app quits at once.
			if (UploadQueue.getInstance(activity).getActiveIds().size() != 0) {	
				((UCPhotoShotApplication)activity.getApplication()).showQuitConfirm(activity, true);
			}else{
				((UCPhotoShotApplication)activity.getApplication()).quit(activity);
			}			
			// Each branch fetches the HistoryDb instance with the application context and discards
			// the result.
			HistoryDb.getInstance(
					activity.getApplicationContext());			
			break;

		// 检查新版本
		case R.id.main_option_item_update:
			HistoryDb.getInstance(activity.getApplicationContext());
			// 显示正在查询更新
			UpdateChecker updater = new UpdateChecker(activity);
			updater.silent = false;
			updater.checkForUpdate(true);
			break;

		// 上传管理
		case R.id.main_option_item_upload:				
			// The preview is stopped before UploadMgrActivity opens over this activity.
			activity.cameraManager.stopPreview();
			Intent intent = new Intent(activity, UploadMgrActivity.class);
			activity.startActivity(intent);
			HistoryDb.getInstance(
					activity.getApplicationContext());
			break;
		// 关于
		case R.id.main_option_item_about:
			activity.buildDialog(5).show();
			HistoryDb.getInstance(
					activity.getApplicationContext());
			break;
		}		
	}
	
	

}
