/*
 * Receives camera preview frames for MainActivity and drops each one, since onPreviewFrame has an
 * empty body.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

final class PreviewFrameCallback implements Camera.PreviewCallback {
	final MainActivity activity;

	public final void onPreviewFrame(byte[] data, Camera camera) {

	}
	
	PreviewFrameCallback(MainActivity mainActivity) {
		activity = mainActivity;
	}
}
