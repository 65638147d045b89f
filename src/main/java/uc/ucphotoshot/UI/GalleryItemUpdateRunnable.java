/*
 * Runnable with the same body as GalleryItemRefreshRunnable: it calls GalleryPicker.updateItem
 * with the stored picker and item.
 */
package uc.ucphotoshot.UI;

final class GalleryItemUpdateRunnable implements Runnable {

    GalleryItemUpdateRunnable(GalleryPicker gallerypicker, GalleryItem galleryitem) {
    	super();
        picker = gallerypicker;
        item = galleryitem;
    }

    public final void run() {
        GalleryPicker.updateItem(picker, item);
    }

    final GalleryItem item;
    final GalleryPicker picker;
}
