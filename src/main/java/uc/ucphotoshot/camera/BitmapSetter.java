/*
 * Runnable posted to the UI thread that shows the decoded bitmap in its ImageView, or shows the
 * missing-image drawable when decoding returned null.
 */
package uc.ucphotoshot.camera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import uc.ucphotoshot.R;

/**
 *
 * @类描述：加载图片到界面
 */
final class BitmapSetter implements Runnable
{
	final ImageLoader loader;
	Bitmap bitmap;
	ImageView view;

	public BitmapSetter(ImageLoader imageloader, Bitmap bitmap,
			ImageView imageview)
	{
		loader = imageloader;
		this.bitmap = bitmap;
		view = imageview;
	}

	public final void run()
	{
		if (bitmap != null)
			view.setImageBitmap(bitmap);
		else
			view.setImageResource(R.drawable.img_missing);
	}
}
