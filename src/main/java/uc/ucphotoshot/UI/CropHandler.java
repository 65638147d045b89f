/*
 * Handler that ignores the message's contents and, on any message, dismisses the detection dialog
 * if one is shown. It then shows cropBitmap in the crop view, makes it the new sourceBitmap and
 * runs updateRunnable.
 */
package uc.ucphotoshot.UI;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CropHandler extends Handler {

    CropHandler(CropImageActivity activity) {
    	super();
    	this.activity = activity;
    }

    public final void handleMessage(Message message) {
        Log.e("uc", "handleMessage");
        if(activity.detectionDialog != null)
        	activity.detectionDialog.dismiss();
        activity.cropImageView.setImageBitmapResetBase(activity.cropBitmap);
        Log.e("uc", "dgree=" + activity.rotation);
        // Later crop steps read sourceBitmap, so it must point at the bitmap now on screen before
        // updateRunnable runs.
        activity.sourceBitmap = activity.cropBitmap;
        activity.updateRunnable.run();
    }

    final CropImageActivity activity;
}
