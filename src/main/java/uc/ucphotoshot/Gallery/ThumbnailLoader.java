package uc.ucphotoshot.Gallery;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Worker loop that serves queued thumbnail requests one at a time, in order, until the loader is
 * marked stopped.
 */
final class ThumbnailLoader implements Runnable 
{
	final ImageLoader loader;

	ThumbnailLoader(ImageLoader loader) 
	{
		this.loader = loader;
	}

	public final void run() 
	{
		while (true) 
		{
			LoadRequest request;
			// The stop flag and the queue are read under the same lock. Decoding happens outside
			// it, so producers are not blocked.
			synchronized (loader.requests) 
			{
				if (loader.stopped) {
					break;
				}
				if (loader.requests.isEmpty()) 
				{
					try 
					{
						loader.requests.wait();
					} catch (InterruptedException ex) 
					{ 
					}
					// An interrupt or wake-up only leads to a recheck of the stop flag and the
					// queue.
					continue;
				}
				request = (LoadRequest) loader.requests.remove(0);
			}

			Uri uri = request.image.getUri();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = loader.resolver.query(uri, proj, null, null, null);
			
			// An image gone from the store gets no bitmap, and the loop goes on to the next request.
			if (cursor == null || !cursor.moveToFirst())
			{
				if (cursor != null) cursor.close();
				if (request.callback != null) request.callback.onBitmapLoaded(null);
				continue;
			}
			
			int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			
			String filePath = cursor.getString(dataColumn);
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// For example, a 3000x2000 image gives 20; the decoder rounds that down to a power of
			// two, so 16.
			int sampleSize;
			
			// scale the longer side down to roughly 150 pixels
			if(options.outWidth > options.outHeight)
				sampleSize = options.outWidth/150;
			else
				sampleSize = options.outHeight/150;
			
			// Images shorter than 150 px on their longer side, or whose bounds failed to decode,
			// give 0 here.
			if(sampleSize == 0) sampleSize = 1;
			
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			
			cursor.close();

			if (request.callback != null) 
			{
				// The callback runs on this worker thread, not on the UI thread.
				request.callback.onBitmapLoaded(bitmap);
			}
		}
	}
}
