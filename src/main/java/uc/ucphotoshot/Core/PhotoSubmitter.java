package uc.ucphotoshot.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.File;
import java.util.HashMap;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.AddCommentActivity;
import uc.ucphotoshot.camera.ServerConfig;

/**
 * Prepares a photo for upload: stores a thumbnail, compresses or filters the
 * image in the background when needed and asks the user for a comment.
 */
public final class PhotoSubmitter extends UploadStep implements
		DialogInterface.OnDismissListener {

	public boolean overwriteSource; // overwrite the source file instead of writing a .cpr copy
	public PhotoEditor filter;

	public PhotoSubmitter(final Context context, final int taskId,
			final TransactionControl listener, final HashMap params) {
		this.overwriteSource = true;
		this.filter = null;
		this.cancelRequested = false;
		this.compressDone = false;
		this.compressFailed = false;
		this.handler = new CompressHandler(this);
		this.context = context;
		this.listener = listener;
		this.params = params;
		this.taskId = taskId;
	}
	public PhotoSubmitter(final Context context, final int taskId,
			final TransactionControl listener, final HashMap params,PhotoEditor filter) {
		this.overwriteSource = true;
		this.filter = null;
		this.cancelRequested = false;
		this.compressDone = false;
		this.compressFailed = false;
		this.handler = new CompressHandler(this);
		this.context = context;
		this.listener = listener;
		this.params = params;
		this.taskId = taskId;
		this.filter = filter;
		this.overwriteSource = true;
	}

	@Override
	public final void execute() {
		// check file valid
		final String fileName = (String) this.params.get("filename");
		final File f = new File(fileName);
		// A missing file stops the task before any thumbnail or dialog is made.
		if (!f.exists()) {
			// file lost, stop the task
			this.listener.onFailed();
		} else {
			// retrieve thumbnail
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Requests decoding at about 1/10 of each side, e.g. 3000x2000 becomes roughly
			// 300x200, so the thumbnail stays small in memory.
			options.inSampleSize = 10;
			final Bitmap bmp = BitmapFactory.decodeFile(fileName, options);
			this.params.put("thumbnail", bmp);
			// compress image if necessary
			final String imageFileName = (String) this.params.get("filename");
			final File fileImg = new File(imageFileName);
			// 1 MB or more, or a filter to apply
			if (fileImg.length() >= 1048576L || this.filter != null) {
				if (fileImg.length() >= 1048576L) {
					ServerConfig.showToast(this.context,
							R.string.compress);
				}
				// Compression runs while the comment screen is open. CompressTask later replaces
				// "filename" in params with the file it produced.
				this.compressTask = new CompressTask(this);
				this.compressTask.execute(new String[] {imageFileName });
			}
			// show dialog asking about comments
			final Intent intent = new Intent(this.context,
					AddCommentActivity.class);
			intent.putExtra("image_file_path",
					(String) this.params.get("filename"));
			intent.putExtra("task_id", this.taskId);
			final UploadQueue uq = UploadQueue.getInstance(this.context);
			// Messages sent for this task id reach CompressHandler, which decides whether to
			// continue or cancel once the user is done.
			uq.setHandler(this.taskId, this.handler);
			this.context.startActivity(intent);
		}
	}

	private int taskId;

	Context context;

	HashMap params;

	TransactionControl listener;

	CompressTask compressTask;

	Handler handler;

	boolean cancelRequested;

	boolean compressDone;

	boolean compressFailed;

	@Override
	public final void onDismiss(final DialogInterface dialog) {

		if (this.compressFailed) {
			return;
		}
	}
}
