/*
 * Runnable that, when run, passes the stored bitmap and zoom flag to the view's setBitmapAndReset.
 */
package uc.base.ui;

final class  ImageSetRunnable implements Runnable{

	final UCImageViewTouchBase view;
	final BitmapRotation image;
	final boolean zoomFlag;
	
	ImageSetRunnable(UCImageViewTouchBase v, BitmapRotation b, boolean flag)
	{
		view = v;
		image = b;
		zoomFlag = flag;
	}
	
	@Override
	public void run() {
		view.setBitmapAndReset(image, zoomFlag);
	}

}
