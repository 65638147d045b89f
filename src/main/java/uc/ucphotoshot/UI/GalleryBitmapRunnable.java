/*
 * Runnable that carries a picker, an item and a bitmap so that GalleryPicker.applyBitmap can run
 * later on whichever thread runs or posts it.
 */
package uc.ucphotoshot.UI;

import android.graphics.Bitmap;

final class GalleryBitmapRunnable implements Runnable {

    GalleryBitmapRunnable(GalleryPicker gallerypicker, GalleryItem galleryitem, Bitmap bitmap) {
        super();
        picker = gallerypicker;
        item = galleryitem;
        this.bitmap = bitmap;
    }

    public final void run() {
        GalleryPicker.applyBitmap(picker, item, bitmap);
    }

    final GalleryItem item;
    final Bitmap bitmap;

    final GalleryPicker picker;
}
