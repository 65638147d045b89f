package uc.ucphotoshot.UI;

final class GalleryFlagRunnable implements Runnable {

    /**
     * Carries one flag to GalleryPicker.applyFlag, to be applied when run.
     */
    GalleryFlagRunnable(GalleryPicker gallerypicker, boolean flag1)
    {
        super();
        picker = gallerypicker;
        this.flag = flag1;
    }

    public final void run() {
        GalleryPicker.applyFlag(picker, flag);
    }

    final GalleryPicker picker;
    final boolean flag;
}
