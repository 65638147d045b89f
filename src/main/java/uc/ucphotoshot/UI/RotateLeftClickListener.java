/*
 * Editor button whose click starts OperActivity's quiet task with code 11; busy is a static flag
 * shared with the other editor buttons, so any running job blocks this one too.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.R;

/**
 * Passes 11 to the activity unless busy; while busy only the in-background notice is shown.
 */
final class RotateLeftClickListener implements View.OnClickListener {
	final OperActivity activity;
	
	RotateLeftClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (OperActivity.busy)
			activity.showToast(R.string.oper_photo_process_inbackground);
		else
			OperActivity.startQuietTask(activity, 11);
	}	
}
