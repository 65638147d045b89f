/*
 * Runnable that calls GalleryPicker.showGallery for the stored picker when it is run or posted.
 */
package uc.ucphotoshot.UI;

final class GalleryShowRunnable implements Runnable {

	GalleryShowRunnable(GalleryPicker gallerypicker) {
        super();
        picker = gallerypicker;
	}

    public final void run()
    {
        GalleryPicker.showGallery(picker);
    }

    final GalleryPicker picker;
}
