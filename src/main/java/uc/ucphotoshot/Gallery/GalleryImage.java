package uc.ucphotoshot.Gallery;

import android.net.Uri;

/**
 * One image of an {@link ImageList}.
 */
public interface GalleryImage {

    /**
     * The list this image belongs to.
     */
    public ImageList getSource();

    /**
     * The date the image was taken, in milliseconds; image lists are merged by it.
     */
    public long getSortKey();

    /**
     * The image's content URI.
     */
    public Uri getUri();
}
