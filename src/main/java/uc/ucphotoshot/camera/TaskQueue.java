/*
 * Holds the Stack of pending LoadTasks that ImageLoader pushes to and LoadWorker pops from.
 */
package uc.ucphotoshot.camera;

import android.widget.ImageView;

import java.util.Stack;

/**
 *
 * @类描述：加载图片到界面
 */
final class TaskQueue
{
	final ImageLoader loader;
	Stack tasks;

	TaskQueue(ImageLoader imageloader)
	{
		loader = imageloader;
		tasks = new Stack();
	}

	public final void cancelTasksFor(ImageView imageview)
	{
		// The index advances only when nothing is removed, because a removal shifts the next task
		// into slot i.
		for (int i = 0; i < tasks.size();)
			if (((LoadTask) tasks.get(i)).view == imageview)
				tasks.remove(i);
			else
				i++;

	}
}
