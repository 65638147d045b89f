/*
 * Content observer that, on each change notification, queries the images again through
 * ImageManager with the picker's content resolver and hands the result to
 * GalleryPicker.updateImages.
 */
package uc.ucphotoshot.UI;

import android.database.ContentObserver;
import android.os.Handler;

import uc.ucphotoshot.Gallery.ImageManager;

final class GalleryContentObserver extends ContentObserver {

    GalleryContentObserver(GalleryPicker gallerypicker, Handler handler) {
        super(handler);
        this.picker = gallerypicker;
    }

    public final void onChange(boolean selfChange) {
        GalleryPicker.updateImages(picker, ImageManager.queryImages(picker.getContentResolver()));
    }

    final GalleryPicker picker;
}
