/*
 * Runnable that calls GalleryPicker.reloadGallery for the stored picker when it is run or posted.
 */
package uc.ucphotoshot.UI;

final class GalleryReloadRunnable implements Runnable {

	GalleryReloadRunnable(GalleryPicker gallerypicker) {
        super();
        picker = gallerypicker;
	}

	public final void run() {
        GalleryPicker.reloadGallery(picker);
    }

	final GalleryPicker picker;
}
