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
        Log.e("jdoe", "makeDefault!");
        task.activity.fallbackOverlay = new CropOverlay(task.activity.cropImageView, task.activity);
        int width = task.activity.sourceBitmap.getWidth();
        int height = task.activity.sourceBitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        // default crop area covers four fifths of the shorter side
        int side = Math.min(width, height) * 4 / 5;
        int cropWidth;
        int cropHeight;
        // A zero in either aspect means free-form, which gives a square of that side. Otherwise the
        // longer aspect side gets it and the other side is scaled by integer division.
        if(task.activity.aspectX == 0 || task.activity.aspectY == 0)
        {
            cropWidth = side;
            cropHeight = side;
        } else
        if(task.activity.aspectX > task.activity.aspectY)
        {
            cropWidth = side;
            cropHeight = cropWidth * task.activity.aspectY / task.activity.aspectX;
        } else
        {
            cropHeight = side;
            cropWidth = cropHeight * task.activity.aspectX / task.activity.aspectY;
        }
        // For example, a 1000x800 bitmap with aspect 4:3 gives a side of 640, a crop of 640x480, left
        // 180 and top 160.
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        RectF rectf = new RectF(left, top, left + cropWidth, cropHeight + top);
        // The aspect is fixed only when both aspect values are non-zero.
        task.activity.fallbackOverlay.setup(task.imageMatrix, rect, rectf, task.activity.circleCrop, 
                task.activity.aspectX != 0 && task.activity.aspectY != 0);
        task.activity.cropImageView.addHighlightView(task.activity.fallbackOverlay);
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
