/*
 * Applies the filter tapped in the horizontal list. Re-tapping the current filter does nothing,
 * and a busy state shows a toast. Otherwise filterIndex is updated and task code position + 20 is
 * started, so item 3 gives 23.
 */
package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.AdapterView;

import uc.ucphotoshot.R;

final class OperItemClickListener implements AdapterView.OnItemClickListener {
	final OperActivity activity;
	
	OperItemClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		if (activity.filterIndex != position) {
			if (OperActivity.busy)
				activity.showToast(R.string.oper_photo_process_inbackground);
			else {
				activity.filterIndex = position;
				// filter operations start at code 20
				OperActivity.startTaskWithIndicator(activity, position + 20);
			}
		}
	}
}
