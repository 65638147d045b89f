package uc.ucphotoshot.Gallery;

import android.graphics.Bitmap;

/**
 * Receives bitmaps from the image loader.
 */
public interface LoadCallback {

    /**
     * Callback to hand back bitmap that are being loaded on a separate thread.
     */
    public void onBitmapLoaded(Bitmap bitmap);
}
