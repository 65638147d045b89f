package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.R;

final class CropClickListener implements View.OnClickListener {
	final OperActivity activity;
	
	CropClickListener(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		if (OperActivity.busy)
			OperActivity.access$900(activity, R.string.oper_photo_process_inbackground);
		else if (activity.imageProcessor.canCrop())
			activity.startCropActivity();
		else
			OperActivity.access$900(activity, R.string.oper_reach_crop_limit);
	}
}
