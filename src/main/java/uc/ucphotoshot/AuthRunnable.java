/*
 * Runs the ServerConfig.isBlockedDevice check; when it returns false, shows the illegal-user toast
 * and quits the app through UCPhotoShotApplication.quit.
 */
package uc.ucphotoshot;

import android.util.Log;
import android.widget.Toast;

import uc.ucphotoshot.camera.ServerConfig;

final class AuthRunnable implements Runnable{

	final MainActivity activity;
	AuthRunnable(MainActivity main)
	{
		activity = main;
	}
	
	@Override
	public void run() {
		Log.v("Auth", "Auth start");
		if (!ServerConfig.isBlockedDevice(activity)) {
			Toast.makeText(activity, 
					activity.getResources().getString(R.string.illegal_user),
					Toast.LENGTH_LONG).show();
			((UCPhotoShotApplication)activity.getApplication()).quit(activity);
		}
		Log.v("Auth", "Auth end");
	}
	
}
