/*
 * One pending load, holding the file path to decode and the ImageView to fill, pushed by
 * ImageLoader and popped by LoadWorker.
 */
package uc.ucphotoshot.camera;

import android.widget.ImageView;

/**
 *
 * @类描述：加载图片到界面
 */
final class LoadTask
{
	final ImageLoader loader;
	public String path;
	public ImageView view;

	public LoadTask(ImageLoader imageloader, String s, ImageView imageview)
	{
		loader = imageloader;
		path = s;
		view = imageview;
	}
}
