package uc.ucphotoshot.UI;

import android.graphics.Bitmap;
import android.util.Log;

import uc.ucphotoshot.Core.CropFilter;
import uc.ucphotoshot.Core.ImageFilter;

/**
 * Builds a filtered copy of editorSource off the UI thread and signals uiHandler when done.
 */
final class FilterApplyThread extends Thread {

    FilterApplyThread(CropImageActivity cropimageactivity) {
    	super();
    	this.activity = cropimageactivity;
    }

    public final void run()
    {
        try {
	        // Filters run on a mutable copy, so editorSource itself stays untouched.
	        Bitmap bitmap = activity.editorSource.copy(activity.editorSource.getConfig(), true);
	        if(activity.operations != null) {
		        int count = activity.operations.size();
		        for(int i = 0; i < count; i++) {
		            ImageFilter filter = (ImageFilter)activity.operations.get(i);
		            // crop filters are not applied here
		            bitmap = !(filter instanceof CropFilter) ? filter.filter(bitmap) : bitmap;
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
