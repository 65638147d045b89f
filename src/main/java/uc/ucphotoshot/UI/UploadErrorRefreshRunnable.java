/*
 * Asks the upload manager screen to refresh its task display through onTasksChanged, then calls
 * HistoryDb.getInstance with the application context.
 */
package uc.ucphotoshot.UI;

import uc.ucphotoshot.Core.HistoryDb;

final class UploadErrorRefreshRunnable  implements java.lang.Runnable {
	final UploadMgrActivity activity;
	
	UploadErrorRefreshRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.onTasksChanged();
		HistoryDb.getInstance(activity.getApplicationContext());
	}
}
