package uc.ucphotoshot.UI;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.UCPhotoShotApplication;

final class UploadRetryRunnable  implements java.lang.Runnable {
	final UploadMgrActivity activity;
	
	UploadRetryRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		((UCPhotoShotApplication)activity.getApplication()).quit(activity);
		HistoryDb.getInstance(activity.getApplicationContext());
	}
}
