/*
 * Shows images from file paths in ImageViews using a path-keyed cache of soft references and one
 * background thread. A cache hit is shown at once. A miss pushes a LoadTask onto the TaskQueue
 * stack, wakes the LoadWorker, starts its thread on first use and shows a loading drawable until
 * the worker posts the result.
 */
package uc.ucphotoshot.camera;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import uc.ucphotoshot.R;

/**
 *
 * @类描述：加载图片到界面
 */
public final class ImageLoader
{
    Map cache = Collections.synchronizedMap(new HashMap());
    TaskQueue queue = new TaskQueue(this);
    private Thread loaderThread = new Thread(new LoadWorker(this));

    public ImageLoader()
    {
        // Priority 4 sits just below Thread.NORM_PRIORITY (5).
        loaderThread.setPriority(4);
    }

    public final void displayImage(String url, ImageView imageview)
    {
        Bitmap bitmap;
        if (cache.containsKey(url))
        {
            SoftReference softreference = (SoftReference)cache.get(url);
            if (softreference != null)
                bitmap = (Bitmap)softreference.get();
            else
                bitmap = null;
            // A cleared soft reference is removed so that the next call for this path queues a
            // reload.
            if (bitmap == null)
                cache.remove(url);
            else
                imageview.setImageBitmap(bitmap);
        } else
        {
            LoadTask loadtask;
            // Older pending tasks for this view are dropped so a reused view is loaded only for
            // its newest path.
            queue.cancelTasksFor(imageview);
            loadtask = new LoadTask(this, url, imageview);
            synchronized (queue.tasks)
            {
                // Tasks are pushed on a stack, so the most recently requested image is decoded
                // first; notifyAll wakes the worker if it is waiting.
                queue.tasks.push(loadtask);
                queue.tasks.notifyAll();
            }
            if (loaderThread.getState() == Thread.State.NEW)
                loaderThread.start();
            imageview.setImageResource(R.drawable.img_loading);
        }
    }
}
