/*
 * Immutable value for one media store row: owning list, content URI and date taken, all fixed at
 * construction.
 */
package uc.ucphotoshot.Gallery;

import android.net.Uri;

/**
 * One row of a MediaImageList.
 */
final class MediaImage implements GalleryImage {

    private final ImageList owner;
    private final Uri uri;
    private final long dateTaken;

    MediaImage(ImageList owner, Uri uri, long dateTaken) {
        this.owner = owner;
        this.uri = uri;
        this.dateTaken = dateTaken;
    }

    public final ImageList getSource() {
        return owner;
    }

    /**
     * Returns the date stored at construction; unlike SingleItemImage, no query is made.
     */
    public final long getSortKey() {
        return dateTaken;
    }

    public final Uri getUri() {
        return uri;
    }
}
