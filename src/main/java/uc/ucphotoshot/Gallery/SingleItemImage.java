/*
 * GalleryImage for a single URI that keeps no date of its own. getSortKey looks the date up
 * through the resolver on every call instead of storing it.
 */
package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The image of a SingleItemImageList, known by its content URI.
 */
final class SingleItemImage implements GalleryImage {

    private final ImageList owner;
    private final ContentResolver resolver;
    private final Uri uri;

    SingleItemImage(ImageList owner, ContentResolver resolver, Uri uri) {
        this.owner = owner;
        this.resolver = resolver;
        this.uri = uri;
    }

    public final ImageList getSource() {
        return owner;
    }

    /**
     * Read from the media store on each call; 0 when the store does not know the image.
     */
    public final long getSortKey() {
        long dateTaken = 0;
        // Every call runs a query, so comparing many of these by sort key costs one query per
        // call.
        Cursor cursor = resolver.query(uri, new String[] { MediaStore.Images.Media.DATE_TAKEN },
                null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                dateTaken = cursor.getLong(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return dateTaken;
    }

    public final Uri getUri() {
        return uri;
    }
}
