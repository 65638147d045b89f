/*
 * Handles the crop button. While an operation is running it shows a toast. Otherwise it opens
 * cropping if the processor reports the image resizable, and shows the crop-limit toast if not.
 */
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
			activity.showToast(R.string.oper_photo_process_inbackground);
		else if (activity.imageProcessor.isResizable())
			activity.startCropActivity();
		else
			activity.showToast(R.string.oper_reach_crop_limit);
	}
}
