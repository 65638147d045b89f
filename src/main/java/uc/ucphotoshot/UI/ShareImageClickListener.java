/*
 * Share button handler for the editor; all the work is in the static handleShareResult, which is
 * reached only while OperActivity.busy is false.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.R;

/**
 * Triggers the activity's share step (the middle softkey) only when no background processing is
 * marked busy.
 */
final class ShareImageClickListener implements android.view.View.OnClickListener {
	final OperActivity activity;
	
	ShareImageClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (OperActivity.busy)
			activity.showToast(R.string.oper_photo_process_inbackground);
		else
			OperActivity.handleShareResult(activity);
	}
}
