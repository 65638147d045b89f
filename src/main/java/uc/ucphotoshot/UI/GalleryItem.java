/*
 * Links one album's data to its thumbnail load: loadItems builds these, the image loader calls
 * onBitmapLoaded, and a GalleryBitmapRunnable is posted back on the picker's handler.
 */
package uc.ucphotoshot.UI;

import android.graphics.Bitmap;

import uc.ucphotoshot.Gallery.ImageList;
import uc.ucphotoshot.Gallery.LoadCallback;

/**
 * One album of the gallery picker: a bucket (folder) of the media store, its images, newest
 * first, and the thumbnail of the newest one, which the image loader hands back here.
 */
final class GalleryItem implements LoadCallback {

    final GalleryPicker picker;
    final String bucketId;
    final String name;
    final ImageList images;
    /**
     * Null until a loaded bitmap is applied; the adapter shows whatever is stored here, including
     * null.
     */
    Bitmap thumbnail;

    GalleryItem(GalleryPicker picker, String bucketId, String name, ImageList images) {
        this.picker = picker;
        this.bucketId = bucketId;
        this.name = name;
        this.images = images;
    }

    /**
     * Runs on the loader thread, so the bitmap goes to the picker through its handler.
     */
    public final void onBitmapLoaded(Bitmap bitmap) {
        picker.handler.post(new GalleryBitmapRunnable(picker, this, bitmap));
    }
}
