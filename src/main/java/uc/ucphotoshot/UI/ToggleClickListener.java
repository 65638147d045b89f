package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.R;

final class ToggleClickListener implements View.OnClickListener {
	final OperActivity activity;
	
	ToggleClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (OperActivity.busy)
			OperActivity.access$900(activity, R.string.oper_photo_process_inbackground);
		else
			OperActivity.access$600(activity, !activity.autoOptimiseOn);
	}
}
