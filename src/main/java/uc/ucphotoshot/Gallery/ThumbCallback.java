/*
 * Binds one grid position to a load request, because the loader's callback receives only the
 * bitmap. The position lets thumbLoaded clear the right pending entry.
 */
package uc.ucphotoshot.Gallery;

import android.graphics.Bitmap;

/**
 * Hands a loaded thumbnail back to the renderer with the grid position it was asked for.
 */
final class ThumbCallback implements LoadCallback {

    final GridRenderer renderer;
    final int position;

    ThumbCallback(GridRenderer renderer, int position) {
        this.renderer = renderer;
        this.position = position;
    }

    public final void onBitmapLoaded(Bitmap bitmap) {
        renderer.thumbLoaded(position, bitmap);
    }
}
