/*
 * Click handler for a failed upload row: it reads the task id from the clicked view's Integer tag
 * and asks the upload queue to retry that task. It then hides the retry button, shows the pause
 * toggle again and turns the file path text black.
 */
package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.R;

final class RetryClickListener implements android.view.View.OnClickListener {

	RetryClickListener(UploadingAdapter uploadadapter) {
        super();
        adapter = uploadadapter;
	}

	public final void onClick(View v)
    {
        ToggleButton togglebutton;
        TextView textview;
        View view;
        int taskId;
        taskId = ((Integer)v.getTag()).intValue();
        UploadQueue.getInstance(adapter.activity).retryTask(adapter.activity, taskId);
        v.setVisibility(View.GONE);
        // Lookups go through the button's direct parent, so the pause and filepath views must be
        // its siblings; a view that is not found is skipped.
        view = (View)v.getParent();
        togglebutton = (ToggleButton)view.findViewById(R.id.pause);
        if(togglebutton != null)
        {
            togglebutton.setVisibility(View.VISIBLE);
        }
        textview = (TextView)view.findViewById(R.id.filepath);
        if(textview != null)
        {
            textview.setTextColor(adapter.activity.getResources().getColor(R.color.black));
            textview.invalidate();
        }
    }

	final UploadingAdapter adapter;
}
