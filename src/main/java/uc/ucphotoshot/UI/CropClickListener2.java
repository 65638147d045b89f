package uc.ucphotoshot.UI;

import android.view.View;

final class CropClickListener2 implements android.view.View.OnClickListener {

	CropClickListener2(CropImageActivity cropimageactivity) {
        super();
        activity = cropimageactivity;
	}

	/**
	 * The cropping itself happens in CropImageActivity.saveCroppedImage; this only forwards the click.
	 */
	public final void onClick(View view)
    {
        CropImageActivity.saveCroppedImage(activity);
    }

	final CropImageActivity activity;
}
