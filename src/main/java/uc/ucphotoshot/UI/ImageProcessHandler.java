/*
 * Tracks image processing through message codes. Code 0 sets OperActivity's shared busy flag;
 * codes 1 and 2 dismiss and clear any shared progress dialog and clear busy; other codes are
 * ignored.
 */
package uc.ucphotoshot.UI;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ImageProcessHandler extends Handler {
	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			Log.e("xxx", "OPER_IMAGE_PROCESS_START");
			OperActivity.busy = true;
			break;
		case 1:
		case 2:
			Log.e("xxx", "OPER_IMAGE_PROCESS_DONE");
			if (OperActivity.progressDialog != null) {
				OperActivity.progressDialog.dismiss();
				OperActivity.progressDialog = null;
			}
			OperActivity.busy = false;
			break;
		}
	}
}
