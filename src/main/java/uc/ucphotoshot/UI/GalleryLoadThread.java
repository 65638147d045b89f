/*
 * Thread that takes its name from the constructor string and runs GalleryPicker.loadItems for the
 * picker.
 */
package uc.ucphotoshot.UI;

final class GalleryLoadThread extends Thread {

    GalleryLoadThread(GalleryPicker gallerypicker, String s) {
        super(s);
        picker = gallerypicker;
    }

    public final void run() {
        GalleryPicker.loadItems(picker);
    }

    final GalleryPicker picker;
}
