package uc.ucphotoshot;

import android.hardware.Camera;

final class ShutterSoundCallback implements Camera.ShutterCallback {
	final MainActivity activity;

	/**
	 * Does nothing when the shutter fires.
	 */
	public final void onShutter() {
	}
	
	ShutterSoundCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
