/*
 * Click handler that reads an Integer task id from the clicked view's tag and asks the shared
 * upload queue to finish that task.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.Core.UploadQueue;

final class DeleteClickListener implements android.view.View.OnClickListener {

	DeleteClickListener(UploadingAdapter uploadadapter) {
        super();
        adapter = uploadadapter;
	}

	public final void onClick(View v)
    {
        int taskId = ((Integer)v.getTag()).intValue();
        UploadQueue.getInstance(adapter.activity).finishTask(taskId);
    }

	final UploadingAdapter adapter;
}
