/*
 * Grows the upload list's visible page. It adds 20 rows when at least 20 more records remain,
 * otherwise it shows them all; with 45 records, page 20 becomes 40, then 45.
 */
package uc.ucphotoshot.UI;

final class ListPageRunnable implements Runnable {
	final UploadMgrActivity activity;
	
	ListPageRunnable(final UploadMgrActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.uploadEndCount - activity.uploadEndAdapter.pageSize >= 20) {
			activity.uploadEndAdapter.pageSize = activity.uploadEndAdapter.pageSize + 20;
			activity.uploadEndAdapter.notifyDataSetChanged();
		} else {
			activity.uploadEndAdapter.pageSize = activity.uploadEndCount;
			activity.uploadEndAdapter.notifyDataSetChanged();
		}
	}

}
