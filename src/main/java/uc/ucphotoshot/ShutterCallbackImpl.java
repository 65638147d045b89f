/*
 * Shutter callback that keeps an activity reference and does nothing when the shutter fires.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

final class ShutterCallbackImpl implements Camera.ShutterCallback {
	final MainActivity activity;

	public final void onShutter() {
	}
	
	ShutterCallbackImpl(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
