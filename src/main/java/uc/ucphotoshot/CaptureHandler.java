package uc.ucphotoshot;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CaptureHandler extends Handler{

	final MainActivitySystemCapture activity;
	
	CaptureHandler(MainActivitySystemCapture main)
	{
		activity = main;
	}
	
	@Override
	public void handleMessage(final Message msg) {
		// 1 sets up the started preview; -1 reports camera failure and closes; 5 shows the mask and
		// the focused icon and plays the shutter sound.
		switch (msg.what) {
		case 1:
			activity.onCameraReady();
			break;
		case -1:
			Toast toast = Toast.makeText(activity.getApplicationContext(),
					"Camera 初始化失败", Toast.LENGTH_LONG);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
			activity.finish();
			break;
		case 5:
			activity.showMask();
			activity.showFocusedIndicator();
			activity.playShutterSound();
			break;
		default:
			break;
		}
		
	}
}
