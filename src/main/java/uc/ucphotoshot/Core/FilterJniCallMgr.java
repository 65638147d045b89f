/*
 * Wraps native image filters from the filterplugin library, which a static block loads and which
 * sets loadFailed instead of throwing when loading fails. autoColorLevel and convertBitmap follow
 * the same pattern. When the bitmap has at most 360000 pixels or DeviceQuirks.isHoneycomb() is
 * true, the pixels are copied into an int array and filtered in place natively. On a positive
 * native result a new bitmap is built from that array and the input is recycled. Larger bitmaps go
 * to a native variant that takes the Bitmap itself. A null bitmap, or one with zero width or
 * height, is returned unchanged.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;
import android.util.Log;

import uc.ucphotoshot.camera.DeviceQuirks;

public class FilterJniCallMgr {
	
	/**
	 * Set by the static initializer when the native library cannot be loaded.
	 */
	public static boolean loadFailed = false;
	public static boolean loadPending = false;
	
	public static Bitmap autoColorLevel(Bitmap bitmap){
		
		if (bitmap!=null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0){
		 int height = bitmap.getHeight();
		 int width = bitmap.getWidth();
		 Bitmap.Config config = bitmap.getConfig();
		 // Example: 600 by 600 is 360000 pixels and takes the array path; 601 by 600 is 360600 and
		 // is handed to the native Bitmap variant.
		 if (DeviceQuirks.isHoneycomb() || height * width <= 360000){
			try{

				int[] pixels = new int[height * width];
				bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
				// The stride is width times 4 bytes and the channel count is 4, matching one ARGB
				// int per pixel; a result of zero or less keeps the original bitmap.
				if (nativeAutoColorLevel(pixels, width, height, width*4, 4) > 0)
				{
					// The argument is recycled only once the new bitmap exists.
					Bitmap source = bitmap;
					Log.e("FilterJni", "native color lever");
					bitmap = Bitmap.createBitmap(pixels, width, height,config);
					source.recycle();
				}
			}catch(OutOfMemoryError oom){
				// On OutOfMemoryError, PhotoEditor.isReady is cleared and the unchanged input is
				// returned.
				Log.e("FilterJni", "OutOfMemoryError");
				oom.printStackTrace();
				PhotoEditor.isReady = false;
			}
		}else{
			 // The native result is cast to Bitmap and returned; the input is not recycled on this
			 // path.
			 bitmap =  (Bitmap)nativeAutoColorLevel2(bitmap, width, height, width*4, 4);
		}
		}
		
		return bitmap;
	}
	
	private native static int nativeAutoColorLevel(int[] bitmap, int width, int height, int stride, int channels);
	private native static Object nativeAutoColorLevel2(Bitmap bmp, int width, int height, int stride, int channels);
	
	public static Bitmap convertBitmap(Bitmap bitmap, int effectId){
		
		if (bitmap!=null && bitmap.getHeight() > 0 && bitmap.getWidth() > 0){
		 int height = bitmap.getHeight();
		 int width = bitmap.getWidth();
		 Bitmap.Config config = bitmap.getConfig();
		 if (DeviceQuirks.isHoneycomb() || height * width <= 360000){
		try{
			int[] pixels = new int[height * width];
			bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
			// Same array path as autoColorLevel, with the effect id passed through to the native
			// filter.
			if (nativeConvertBitmap(pixels, width, height, width*4, 4, effectId) > 0)
			{
				Bitmap source = bitmap;
				
				bitmap = Bitmap.createBitmap(pixels, width, height,config);
				source.recycle();
			}
		}catch(OutOfMemoryError oom){
			Log.e("FilterJni", "OutOfMemoryError");
			oom.printStackTrace();
			PhotoEditor.isReady = false;
		}
		}else{
			 bitmap =  (Bitmap)nativeConvertBitmap2(bitmap, width, height, width*4, 4, effectId);
		}
		}
		return bitmap;
	}
	private native static int nativeConvertBitmap(int[] bitmap, int width, int height, int stride, int channels, int effetcId);
	private native static Object nativeConvertBitmap2(Bitmap bitmap, int width, int height, int stride, int channels, int effetcId);

	/**
	 * Rotation and cropping are exposed directly, with no size check or Java-side copy.
	 */
	public native static Object nativeRotateBitmap(Bitmap bitmap, int rotation);
	public native static Object nativeCropBitmap(Bitmap bitmap, int left, int top, int width, int height);
	static{
		try{
			System.loadLibrary("filterplugin");
		}catch(Exception | UnsatisfiedLinkError e){
			e.printStackTrace();
			loadFailed = true;
		}
	}
}
