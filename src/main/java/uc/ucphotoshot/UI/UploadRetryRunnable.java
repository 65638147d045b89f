package uc.ucphotoshot.UI;

import uc.ucphotoshot.Core.HistoryDb;

final class UploadRetryRunnable  implements java.lang.Runnable {
	final UploadMgrActivity activity;
	
	UploadRetryRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.onAllDone();
		HistoryDb.getInstance(activity.getApplicationContext());
	}
}
