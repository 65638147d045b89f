/*
 * Refreshes the upload manager when run. It notifies the activity that tasks changed, redraws the
 * finished-upload list if its adapter exists, and obtains the HistoryDb instance.
 */
package uc.ucphotoshot.UI;

import uc.ucphotoshot.Core.HistoryDb;

final class UploadRefreshRunnable implements java.lang.Runnable {
	final UploadMgrActivity activity;
	
	UploadRefreshRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.onTasksChanged();
		if (activity.uploadEndAdapter != null)
			activity.uploadEndAdapter.notifyDataSetChanged();
		HistoryDb.getInstance(activity.getApplicationContext());
	}
}
