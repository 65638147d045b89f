/*
 * Deletes the history record at the row's position. When the database reports rows removed, it
 * shrinks the activity's count, last visible item and page size by that number, refreshes the list
 * and updates the count label.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.Core.HistoryDb;

final class UploadDeleteClickListener implements View.OnClickListener {
	final UploadAdapter adapter;
	final int position;
	
	UploadDeleteClickListener(final UploadAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View view) {
		int rm = HistoryDb.getInstance(adapter.activity).deleteUploadRecord(position);
		if (rm > 0) {
			adapter.activity.uploadEndCount = adapter.activity.uploadEndCount - rm;
			adapter.activity.lastVisibleItem = adapter.activity.lastVisibleItem - rm;
			adapter.activity.uploadEndAdapter.pageSize = adapter.activity.uploadEndAdapter.pageSize - rm;
			adapter.activity.uploadEndAdapter.notifyDataSetChanged();
			Integer num = adapter.activity.uploadEndCount;
			adapter.activity.uploadEndCountView.setText(num.toString());
		}
	}
}
