/*
 * Save button listener for the crop screen: it holds its CropImageActivity and passes it to the
 * activity's static save method on each click.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class CropSaveClickListener implements android.view.View.OnClickListener {

	CropSaveClickListener(CropImageActivity cropimageactivity) {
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
