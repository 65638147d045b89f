package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.ToggleButton;

import uc.ucphotoshot.Core.UploadQueue;

final class PauseToggleListener implements android.view.View.OnClickListener {

	PauseToggleListener(UploadingAdapter uploadadapter) {
        super();
        adapter = uploadadapter;
	}

	/**
	 * The toggle has already flipped when this runs. Its new checked state picks which queue call
	 * is posted for the task id held in the tag: postPause pauses the task (TaskHandler calls
	 * suspendState) and postResume resumes it (restoreState).
	 */
	public final void onClick(View v)
    {
        ToggleButton togglebutton;
        int taskId;
        taskId = ((Integer)v.getTag()).intValue();
        togglebutton = (ToggleButton)v;
        if (togglebutton.isChecked()) {
            UploadQueue.getInstance(adapter.activity).postPause(taskId);
        } else {
            UploadQueue.getInstance(adapter.activity).postResume(taskId);
        }

    }

	final UploadingAdapter adapter;
}
