/*
 * Binds the tasks in the activity's taskList to rows of the upload list. Each row keeps an
 * UploadViewHolder in its tag, and its pause, delete and retry listeners are created once per row
 * view and find their task through button tags that every bind resets to the entry's taskId.
 * Progress and state are read from UploadQueue during getView, so a row reflects the queue only as
 * of its last bind. The thumbnail is decoded from the file at most once per entry and then reused
 * from the entry.
 */
package uc.ucphotoshot.UI;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import uc.base.ui.UCProgressBar;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.FileUtils;

/**
 * List adapter over activity.taskList. Each row shows one upload task and its controls, and the
 * task is identified by the entry's taskId rather than by its list position.
 */
final class UploadingAdapter extends BaseAdapter {

	/**
	 * Used for the inflater and for the progress lookup; the state lookup further down passes the
	 * activity instead.
	 */
	Context context;
    final UploadMgrActivity activity;
    int layoutRes = R.layout.upload_item;
    LayoutInflater inflater;
    
	public UploadingAdapter(UploadMgrActivity uploadmgractivity, Context context) {
		super();
		this.activity = uploadmgractivity;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
        // The count is read live from the activity's list, so the adapter keeps no copy of its
        // own.
        return activity.taskList.size();
	}

	@Override
	public final Object getItem(int position) {
		// Every element of taskList must be an UploadTaskEntry, or this cast throws.
		return ((UploadTaskEntry)activity.taskList.get(position));
	}

	@Override
	public final long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
        View row;
        UploadViewHolder uploadviewholder;
        // Inflating with a null root gives a fresh row with no holder tag yet, which the wiring
        // branch below relies on.
        if (view == null)
            row = inflater.inflate(R.layout.upload_item, null);
        else
            row = view;
        // A recycled row already carries its holder in its tag. Only a freshly inflated row has a
        // null tag and needs wiring.
        uploadviewholder = (UploadViewHolder)row.getTag();
        UploadTaskEntry entry = (UploadTaskEntry)getItem(position);
        if (uploadviewholder == null)
        {
            uploadviewholder = new UploadViewHolder();
            uploadviewholder.thumbnail = (ImageView)row.findViewById(R.id.thumbnail);
            uploadviewholder.filePath = (TextView)row.findViewById(R.id.filepath);
            uploadviewholder.pauseButton = (ToggleButton)row.findViewById(R.id.pause);
            uploadviewholder.retryButton = (Button)row.findViewById(R.id.retry);
            uploadviewholder.deleteButton = (Button)row.findViewById(R.id.delete);
            uploadviewholder.progressBar = (UCProgressBar)row.findViewById(R.id.ProgressBar);
            uploadviewholder.fileSize = (TextView)row.findViewById(R.id.filesize);
            uploadviewholder.uploadSpeed = (TextView)row.findViewById(R.id.uploadspeed);
            row.setTag(uploadviewholder);
            // Listeners are attached once per row view and stay with it for whatever entry it
            // later shows. They find their task through the button tags set below.
            PauseToggleListener pausetogglelistener = new PauseToggleListener(this);
            uploadviewholder.pauseButton.setOnClickListener(pausetogglelistener);
            DeleteClickListener deleteclicklistener = new DeleteClickListener(this);
            uploadviewholder.deleteButton.setOnClickListener(deleteclicklistener);
            RetryClickListener retryclicklistener = new RetryClickListener(this);
            uploadviewholder.retryButton.setOnClickListener(retryclicklistener);
        }
        // Tags are reset on every bind because a recycled row may have shown a different task
        // before.
        uploadviewholder.deleteButton.setTag(Integer.valueOf(entry.taskId));
        uploadviewholder.retryButton.setTag(Integer.valueOf(entry.taskId));
        uploadviewholder.pauseButton.setTag(Integer.valueOf(entry.taskId));
        // Only the file name part of filePath is shown, through FileUtils.getFileName.
        uploadviewholder.filePath.setText(FileUtils.getFileName(entry.filePath));
        uploadviewholder.fileSize.setText(entry.sizeText);
        // The raw speed stays on the entry; the activity's formatSpeed turns it into text on each
        // bind.
        uploadviewholder.uploadSpeed.setText(UploadMgrActivity.formatSpeed(entry.speed));
        // The progress bar also carries the taskId, so code holding only the bar can look up its
        // task.
        uploadviewholder.progressBar.setTag(Integer.valueOf(entry.taskId));
        // Progress comes from the queue at bind time and is not stored on the entry.
        uploadviewholder.progressBar.setProgress(UploadQueue.getInstance(context).getProgress(entry.taskId));
        // Buttons and text colour follow the queue's state for this task. A state outside the four
        // handled values leaves whatever the recycled row last showed.
        int state = UploadQueue.getInstance(activity).getTaskState(entry.taskId);
        if (state == 260 || state == 259)
        {
            // States 259, 260 and 262 all give the same row: pause visible, enabled and unchecked,
            // retry hidden, name in black.
            uploadviewholder.pauseButton.setChecked(false);
            uploadviewholder.pauseButton.setEnabled(true);
            uploadviewholder.pauseButton.setVisibility(View.VISIBLE);
            uploadviewholder.retryButton.setVisibility(View.GONE);
            uploadviewholder.filePath.setTextColor(activity.getResources().getColor(R.color.black));
        } else
        if (state == 261)
        {
            // State 261 differs from those only by a checked pause toggle.
            uploadviewholder.pauseButton.setChecked(true);
            uploadviewholder.pauseButton.setEnabled(true);
            uploadviewholder.pauseButton.setVisibility(View.VISIBLE);
            uploadviewholder.retryButton.setVisibility(View.GONE);
            uploadviewholder.filePath.setTextColor(activity.getResources().getColor(R.color.black));
        } else
        if (state == 263)
        {
            // Only this state shows the retry button, which takes the place of pause in the same
            // row.
            uploadviewholder.pauseButton.setVisibility(View.GONE);
            uploadviewholder.retryButton.setVisibility(View.VISIBLE);
            // The red name marks this state; the other three handled states set black, so a
            // recycled row loses the red once rebound to one of them.
            uploadviewholder.filePath.setTextColor(activity.getResources().getColor(R.color.red));
        } else
        if (state == 262)
        {
            uploadviewholder.pauseButton.setChecked(false);
            uploadviewholder.pauseButton.setEnabled(true);
            uploadviewholder.pauseButton.setVisibility(View.VISIBLE);
            uploadviewholder.retryButton.setVisibility(View.GONE);
            uploadviewholder.filePath.setTextColor(activity.getResources().getColor(R.color.black));
        }
        // A cached thumbnail is reused. Otherwise the image is decoded once from the file and
        // stored on the entry, so later binds skip the decode.
        if (entry.thumbnail != null)
        {
            // FIT_XY stretches the bitmap to the view bounds without keeping its aspect ratio.
            uploadviewholder.thumbnail.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            uploadviewholder.thumbnail.setImageBitmap(entry.thumbnail);
        } else
        if ((new File(entry.filePath)).exists() && uploadviewholder.thumbnail != null)
        {
            if (entry.thumbnail != null)
            {
                uploadviewholder.thumbnail.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                uploadviewholder.thumbnail.setImageBitmap(entry.thumbnail);
            } else
            {
                // The decode runs on the UI thread inside getView; if the file is missing, no
                // decode happens and a recycled row keeps whatever image it showed before.
                android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
                // The decoder rounds the sample size down to a power of two, so 10 acts as 8. For
                // example, a 3264x2448 photo comes back at about 408x306.
                options.inSampleSize = 10;
                // decodeFile returns null when the file can't be decoded; that null is shown and
                // stored, so the next bind tries decoding again.
                android.graphics.Bitmap thumbnail = BitmapFactory.decodeFile(entry.filePath, options);
                uploadviewholder.thumbnail.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
                uploadviewholder.thumbnail.setImageBitmap(thumbnail);
                // The bitmap that was just shown is cached on the entry in the same pass, so this
                // row and every later bind use one decoded copy.
                entry.thumbnail = thumbnail;
            }
        }
        return row;
	}

}
