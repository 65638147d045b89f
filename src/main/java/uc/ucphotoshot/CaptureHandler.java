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
		// 1 starts the preview; -1 reports camera failure and closes; 5 shows the mask, ends the
		// animation and begins the delayed capture.
		switch (msg.what) {
		case 1:
			activity.startPreviewHandle();
			break;
		case -1:
			Toast toast = Toast.makeText(activity.getApplicationContext(),
					"Camera 初始化失败", Toast.LENGTH_LONG);
			toast.setDuration(1500);
			toast.show();
			activity.finish();
			break;
		case 5:
			activity.showMask();
			activity.finishAnimation();
			activity.delayCapture();
			break;
		default:
			break;
		}
		
	}
}
