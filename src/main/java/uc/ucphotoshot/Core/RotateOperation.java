package uc.ucphotoshot.Core;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import uc.ucphotoshot.camera.DeviceQuirks;

/**
 * Chain step rotating by the stored degrees, which PhotoEditor sets to the sum of consecutive
 * 90-degree turns. Uses a Matrix when DeviceQuirks.isHoneycomb() is true, the native rotate
 * otherwise.
 */
public final class RotateOperation extends ImageFilter {
    final int degrees;

    public RotateOperation(int degrees) {
        this.degrees = degrees;
    }
    
    @Override
    public final Bitmap filter(Bitmap bmp) {
	    Log.e("uc", "RotateConvert");
        Bitmap retVal;
		if (DeviceQuirks.isHoneycomb()) {
	        Matrix matrix = new Matrix();
	        matrix.setRotate(degrees, bmp.getWidth()/2, bmp.getHeight()/2);
	        retVal = Bitmap.createBitmap(bmp, 0, 0,
	                bmp.getWidth(), bmp.getHeight(), matrix, false);
	    }
	    else {
	        retVal = (Bitmap)FilterJniCallMgr.nativeRotateBitmap(bmp, degrees);
	    }
	    return retVal;
    }
}
