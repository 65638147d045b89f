/*
 * Preview callback that ignores every frame.
 */
package uc.ucphotoshot;

import android.hardware.Camera;

final class PreviewCallbackImpl implements Camera.PreviewCallback {

	final MainActivitySystemCapture activity;
	PreviewCallbackImpl(MainActivitySystemCapture c)
	{
		activity = c;
	}
	
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	}

}
