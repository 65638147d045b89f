/*
 * Posted to the picker's handler from both loadItems and updateImages, so the notice is changed on
 * the UI thread rather than on the thread that learned the result.
 */
package uc.ucphotoshot.UI;

final class GalleryNoImagesRunnable implements Runnable {

    /**
     * Carries the "no images" flag to GalleryPicker.showNoImages, to be applied when run.
     */
    GalleryNoImagesRunnable(GalleryPicker gallerypicker, boolean noImages)
    {
        super();
        picker = gallerypicker;
        this.noImages = noImages;
    }

    public final void run() {
        GalleryPicker.showNoImages(picker, noImages);
    }

    final GalleryPicker picker;
    final boolean noImages;
}
