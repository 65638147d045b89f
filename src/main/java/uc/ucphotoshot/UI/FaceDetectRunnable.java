/*
 * Runnable that captures the crop view's current image matrix, inverts scale and logs faceCount.
 * It then posts a DefaultCropRunnable on the main handler, which builds the default crop overlay.
 */
package uc.ucphotoshot.UI;

import android.graphics.Matrix;
import android.media.FaceDetector;
import android.util.Log;

final class FaceDetectRunnable implements Runnable {

	FaceDetectRunnable(CropImageActivity cropimageactivity) {
        super();
        activity = cropimageactivity;
        scale = 1.0F;
        faces = new android.media.FaceDetector.Face[3];
	}

	public final void run()
    {
        // DefaultCropRunnable passes this matrix to the overlay's setup.
        imageMatrix = activity.cropImageView.getImageMatrix();
        // From the initial 1.0 this stays 1.0.
        scale = 1.0F / scale;
        Log.e("have find face numeber=", Integer.toString(faceCount));
        activity.mainHandler.post(new DefaultCropRunnable(this));
    }

	Matrix imageMatrix;
	int faceCount;
	FaceDetector.Face faces[];
	float scale;
	final CropImageActivity activity;
}
