package uc.ucphotoshot.UI;

import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import uc.base.ui.CropOverlay;

/**
 * Places a default crop overlay centred on the source bitmap. It runs through the main handler.
 */
final class DefaultCropRunnable implements Runnable {

	DefaultCropRunnable(FaceDetectRunnable facedetectrunnable) {
        super();
        this.task = facedetectrunnable;
	}

	public final void run() {
        FaceDetectRunnable facedetectrunnable = task;        
        Log.e("jdoe", "makeDefault!");
        facedetectrunnable.activity.fallbackOverlay = new CropOverlay(facedetectrunnable.activity.cropImageView, facedetectrunnable.activity);
        int i = facedetectrunnable.activity.sourceBitmap.getWidth();
        int j = facedetectrunnable.activity.sourceBitmap.getHeight();
        Rect rect = new Rect(0, 0, i, j);
        // default crop area covers four fifths of the shorter side
        int k = Math.min(i, j) * 4 / 5;
        int l;
        int i1;
        // A zero in either aspect means free-form, which gives a square of side k. Otherwise the
        // longer aspect side gets k and the other side is scaled by integer division.
        if(facedetectrunnable.activity.aspectX == 0 || facedetectrunnable.activity.aspectY == 0)
        {
            l = k;
            i1 = k;
        } else
        if(facedetectrunnable.activity.aspectX > facedetectrunnable.activity.aspectY)
        {
            l = k;
            i1 = l * facedetectrunnable.activity.aspectY / facedetectrunnable.activity.aspectX;
        } else
        {
            i1 = k;
            l = i1 * facedetectrunnable.activity.aspectX / facedetectrunnable.activity.aspectY;
        }
        // For example, a 1000x800 bitmap with aspect 4:3 gives k = 640, a crop of 640x480, left
        // 180 and top 160.
        k = (i - l) / 2;
        int j1 = (j - i1) / 2;
        RectF rectf = new RectF(k, j1, k + l, i1 + j1);
        // The aspect is fixed only when both aspect values are non-zero.
        facedetectrunnable.activity.fallbackOverlay.setup(facedetectrunnable.imageMatrix, rect, rectf, facedetectrunnable.activity.circleCrop, 
                facedetectrunnable.activity.aspectX != 0 && facedetectrunnable.activity.aspectY != 0);
        facedetectrunnable.activity.cropImageView.addHighlightView(facedetectrunnable.activity.fallbackOverlay);
        task.activity.cropImageView.invalidate();
        
        // The overlay is taken as the focused one only when it is the only overlay present.
        if(task.activity.cropImageView.highlightViews.size() == 1)
        {
        	task.activity.cropOverlay = (CropOverlay)task.activity.cropImageView.highlightViews.get(0);
            task.activity.cropOverlay.focused = true;
        }
    }

    final FaceDetectRunnable task;
}
