/*
 * A filter that logs each call, then returns the bitmap FilterJniCallMgr.autoColorLevel produces
 * from the input; it does no other processing itself.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;
import android.util.Log;

public final class AutoOptimizeFilter extends ImageFilter {

	public AutoOptimizeFilter() {
		mode = 0;
	}

	private final String tag = "AutoOptimizationConvert";
	private int mode;

	@Override
	public final Bitmap filter(Bitmap bitmap) {
		Log.e("uc", "AutoOptimizationConvert");
		return FilterJniCallMgr.autoColorLevel(bitmap);
	}

}
