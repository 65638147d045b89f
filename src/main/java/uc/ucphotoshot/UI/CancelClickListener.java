package uc.ucphotoshot.UI;

import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	CancelClickListener(CropImageActivity cropimageactivity) {
        super();
        activity = cropimageactivity;
	}

    /**
     * Result code 0 is Activity.RESULT_CANCELED, so the caller sees the crop as cancelled.
     */
    public final void onClick(View view)
    {
        activity.setResult(0);
        activity.finish();
    }

	final CropImageActivity activity;
}
