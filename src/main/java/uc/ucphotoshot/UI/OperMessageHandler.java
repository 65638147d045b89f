/*
 * Receives ImageProcessTask results on the UI thread and updates OperActivity. Every message
 * clears the shared busy flag, and each handled code dismisses any shared progress dialog. Message
 * 1 resets the image after a code-30 save and rebroadcasts media mounted. Message 41 maps
 * msg_err_id to a long toast. Message 50 recycles and drops the image processor, then reloads the
 * image.
 */
package uc.ucphotoshot.UI;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import uc.ucphotoshot.R;

final class OperMessageHandler extends Handler {
	final OperActivity activity;
	
	OperMessageHandler(OperActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message message) {
		OperActivity.busy = false;
		Bundle data;
		int id;
		
		// 1: operation finished, 41: operation failed, 50: detached task finished
		switch (message.what) {
		case 1:
			data = message.getData();
			id = data.getInt("msg_op_id");
			if (OperActivity.progressDialog != null) {
				OperActivity.progressDialog.dismiss();
				OperActivity.progressDialog = null;
			}
			if (id == 30) {
				OperActivity.resetImage(activity, true);
				activity.showToast(R.string.oper_saveimage_succeed);
			}
			activity.broadcastMediaMounted();
			break;
		case 41:
			data = message.getData();
			id = data.getInt("msg_err_id");
			if (OperActivity.progressDialog != null) {
				OperActivity.progressDialog.dismiss();
				OperActivity.progressDialog = null;
			}
			if (id == 30)
				OperActivity.resetImage(activity, true);
			int textId = 0;
			// 101 is the out-of-memory id from ImageProcessTask and 3 a failed save; unlisted ids
			// leave textId at 0.
			switch (id) {
			case 101:
				textId = R.string.oper_memory_low_limit;
				break;
			case 1:
				textId = R.string.oper_saveimage_succeed;
				break;
			case 2:
				textId = R.string.omit_filter;
				break;
			case 3:
				textId = R.string.oper_saveimage_failed;
				break;
			default:break;
			}
			activity.showLongToast(textId);
			break;
		case 50:
			if (OperActivity.progressDialog != null) {
				OperActivity.progressDialog.dismiss();
				OperActivity.progressDialog = null;
			}
			if (activity.imageProcessor != null) {
				activity.imageProcessor.recycleBitmaps();
				activity.imageProcessor = null;
			}
			activity.loadImage();
			break;
		}
	}
}
