/*
 * Holds only the capture activity passed in and can be given to Camera.takePicture wherever a
 * shutter callback is required.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

/**
 * Receives the shutter moment but takes no action on it.
 */
final class SystemCaptureShutterCallback implements Camera.ShutterCallback {
	final MainActivitySystemCapture activity;

	SystemCaptureShutterCallback(MainActivitySystemCapture c) {
		activity = c;
	}

	@Override
	public void onShutter() {
	}

}
