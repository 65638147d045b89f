package uc.ucphotoshot.UI;

import android.graphics.Bitmap;

final class GalleryBitmapRunnable implements Runnable {

    /**
     * Hands the given bitmap to GalleryPicker.applyBitmap for its item when run.
     */
    GalleryBitmapRunnable(GalleryPicker gallerypicker, GalleryItem galleryitem, Bitmap bitmap1) {
        super();
        picker = gallerypicker;
        item = galleryitem;
        bitmap = bitmap1;
    }

    public final void run() {
        GalleryPicker.applyBitmap(picker, item, bitmap);
    }

    final GalleryItem item;
    final Bitmap bitmap;

    final GalleryPicker picker;
}
