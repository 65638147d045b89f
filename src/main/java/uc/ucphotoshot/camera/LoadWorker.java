/*
 * Background loop that pops LoadTasks from the shared stack, decodes each file at one tenth sample
 * size and scales it to the view's size. It caches the result under the path and posts a
 * BitmapSetter to the UI thread. The loop ends on interruption.
 */
package uc.ucphotoshot.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;

/**
 *
 * @类描述：加载图片到界面
 */
final class LoadWorker implements Runnable
{

	final ImageLoader loader;

	LoadWorker(ImageLoader imageloader)
	{
		loader = imageloader;
	}

	public final void run()
	{
		while (true)
		{
			int width;
			try
			{
				// The size is checked again under the lock before waiting, so a push made between
				// the two checks does not leave the worker waiting.
				if (loader.queue.tasks.size() == 0)
				{
					synchronized (loader.queue.tasks)
					{
						if (loader.queue.tasks.size() == 0)
							loader.queue.tasks.wait();
					}
				}
				if (loader.queue.tasks.size() != 0)
				{
					LoadTask loadtask;
					Bitmap bitmap;
					String path;
					android.graphics.BitmapFactory.Options options;
					Bitmap scaled;
					synchronized (loader.queue.tasks)
					{
						loadtask = (LoadTask) loader.queue.tasks.pop();
					}
					path = loadtask.path;
					options = new android.graphics.BitmapFactory.Options();
					options.inSampleSize = 10;
					bitmap = BitmapFactory.decodeFile(path, options);
					width = loadtask.view.getWidth();
					int height = loadtask.view.getHeight();
					// A view that has not been laid out yet reports 0, and then nothing is cached
					// or shown for this task.
					if (width != 0 && height != 0)
					{
						if (bitmap != null)
						{
							// The scaled copy replaces the decoded bitmap, which is recycled
							// because only the copy is kept.
							scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
							bitmap.recycle();
							bitmap = scaled;
						}
						if (bitmap != null)
							loader.cache.put(loadtask.path,
									new SoftReference(bitmap));
						Object tag = loadtask.view.getTag();
						// The image is posted only when the view's tag still equals this path, so
						// a view reused for another path does not get a stale image; callers must
						// tag views with the path.
						if (tag != null && ((String) tag)
								.equals(loadtask.path))
						{
							BitmapSetter bitmapsetter = new BitmapSetter(loader,
									bitmap, loadtask.view);
							((Activity) loadtask.view.getContext())
									.runOnUiThread(bitmapsetter);
						}
					}
				}
			}
			catch (InterruptedException ex)
			{
				break;
			}
			if (Thread.interrupted())
				break;
		}
	}

}
