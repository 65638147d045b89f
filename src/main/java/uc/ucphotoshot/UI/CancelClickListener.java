/*
 * Click handler that ends the given crop activity, first setting RESULT_CANCELED so that whatever
 * started the activity receives a cancelled result.
 */
package uc.ucphotoshot.UI;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements android.view.View.OnClickListener {

	CancelClickListener(CropImageActivity cropimageactivity) {
        super();
        activity = cropimageactivity;
	}

    /**
     * The caller sees the crop as cancelled.
     */
    public final void onClick(View view)
    {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

	final CropImageActivity activity;
}
