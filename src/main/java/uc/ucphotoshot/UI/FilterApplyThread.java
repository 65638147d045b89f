package uc.ucphotoshot.UI;

import android.graphics.Bitmap;
import android.util.Log;

import uc.ucphotoshot.Core.CropFilter;
import uc.ucphotoshot.Core.ImageFilter;

/**
 * Builds a filtered copy of detectionBitmap off the UI thread and signals uiHandler when done.
 */
final class FilterApplyThread extends Thread {

    FilterApplyThread(CropImageActivity cropimageactivity) {
    	super();
    	this.activity = cropimageactivity;
    }

    public final void run()
    {
        try {
	        // Filters run on a mutable copy, so detectionBitmap itself stays untouched.
	        Bitmap bitmap = activity.detectionBitmap.copy(activity.detectionBitmap.getConfig(), true);
	        if(activity.faceList != null) {
		        int k = activity.faceList.size();
		        for(int j = 0; j < k; j++) {
		            ImageFilter cropImageFilter = (ImageFilter)activity.faceList.get(j);
		            // crop filters are not applied here
		            bitmap = !(cropImageFilter instanceof CropFilter) ? cropImageFilter.filter(bitmap) : bitmap;
		        }
	        }
	        activity.cropBitmap = bitmap;
		}
        catch(OutOfMemoryError oom) {
	        Log.e("uc", "CropImageActivity .......");
	        oom.printStackTrace();
	        activity.finish();
	    }
        // The message is sent even after an out-of-memory failure, so the handler always runs. In
        // that case cropBitmap keeps its earlier value.
        activity.uiHandler.sendEmptyMessage(0);
    }

    final CropImageActivity activity;
}
