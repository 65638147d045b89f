/*
 * Runs a device check for MainActivitySystemCapture. When ServerConfig.isBlockedDevice returns
 * false, it shows the illegal_user toast and quits the app through UCPhotoShotApplication.
 * Otherwise it only logs start and end.
 */
package uc.ucphotoshot;

import android.util.Log;
import android.widget.Toast;

import uc.ucphotoshot.camera.ServerConfig;

final class AuthRunnable2 implements Runnable {
	final MainActivitySystemCapture activity;


	public final void run() {
		Log.v("Auth", "Auth start");
		if(!ServerConfig.isBlockedDevice(activity))
		{
			Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.illegal_user), Toast.LENGTH_LONG);
			toast.show();

			UCPhotoShotApplication uciao = (UCPhotoShotApplication)activity.getApplication();
			uciao.quit(activity);
		}
		Log.v("Auth", "Auth end");
	}

	AuthRunnable2(MainActivitySystemCapture systemCapture) {
		activity = systemCapture;
	}
}
