package uc.ucphotoshot.Core;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import uc.ucphotoshot.camera.FileUtils;

final class CompressHandler extends Handler {

	CompressHandler(PhotoSubmitter photoSubmitter) {
		super();
		owner = photoSubmitter;
	}

	final PhotoSubmitter owner;

	@Override
	public final void handleMessage(final Message msg) {
		// After a compression failure the task has already been stopped, so later user replies are
		// ignored.
		if (owner.compressFailed) {
			return;
		}
		switch (msg.what) {
		// The user chose to continue. If compression is still running, onPostExecute calls onPrepared
		// when it finishes; otherwise the task continues here.
		case 0:
			owner.cancelRequested = false;
			owner.compressDone = true;
			// a running compression continues the task when it finishes
			if (owner.compressTask != null
					&& owner.compressTask.getStatus() != AsyncTask.Status.FINISHED)
				break;
			owner.listener.onPrepared();
			break;
		default:
			break;
		// The user cancelled. A finished compression's .cpr file is deleted here; a running one
		// sees cancelRequested and deletes its own output.
		case 2: // remove compressed file, if any
			if (owner.compressTask != null) {
				owner.cancelRequested = true;
				if (owner.compressTask.getStatus() == AsyncTask.Status.FINISHED) {
					if (((String) owner.params.get("filename"))
							.endsWith(".cpr")) {
						FileUtils.deleteFile((String) owner.params
								.get("filename"));
					}
				}
			}
			owner.compressDone = true;
			owner.listener.onCancelled();
		}
		return;
	}
}
