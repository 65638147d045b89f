package uc.ucphotoshot;

import android.hardware.Camera;

/**
 * Receives the shutter moment but takes no action on it.
 */
final class ShutterCallbackImpl implements Camera.ShutterCallback {
	final MainActivitySystemCapture activity;

	ShutterCallbackImpl(MainActivitySystemCapture c) {
		activity = c;
	}

	@Override
	public void onShutter() {
	}

}
