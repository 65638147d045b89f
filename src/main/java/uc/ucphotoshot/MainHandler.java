/*
 * Dispatches messages to MainActivity by their what code: -1 shows a fixed long toast and finishes
 * the activity, 1 calls onCameraStarted, and 5 shows the mask and focus indicator and plays the
 * shutter sound. Any other code is ignored.
 */
package uc.ucphotoshot;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class MainHandler extends Handler {
	final MainActivity activity;

	public final void handleMessage(Message message) {
		switch (message.what) {

		case -1:
			Toast toast = Toast.makeText(activity.getApplicationContext(),
					"Camera \u521D\u59CB\u5316\u5931\u8D25",
					Toast.LENGTH_LONG);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			activity.finish();
			break;
		case 1:
			activity.onCameraStarted();
			break;
		case 5:
			activity.showMask();
			activity.showFocusedIndicator();
			activity.playShutterSound();
			break;

		}
	}

	MainHandler(MainActivity mainActivity) {
		super();
		activity = mainActivity;
	}
}
