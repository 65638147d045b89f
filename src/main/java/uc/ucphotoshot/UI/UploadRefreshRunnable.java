package uc.ucphotoshot.UI;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.UCPhotoShotApplication;

final class UploadRefreshRunnable implements java.lang.Runnable {
	final UploadMgrActivity activity;
	
	UploadRefreshRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		((UCPhotoShotApplication)activity.getApplication()).quit(activity);
		HistoryDb.getInstance(activity.getApplicationContext());
	}
}
