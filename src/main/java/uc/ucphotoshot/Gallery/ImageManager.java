/*
 * Static factory for image lists. Each media store table, internal and external, gets its own
 * list, and ConcatImageList joins the two newest first; an empty list is also offered.
 */
package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;
import android.os.Parcel;
import android.provider.MediaStore;

/**
 * Makes the image lists of the media store.
 */
public final class ImageManager {

    /**
     * Sort order of the lists made here: the ConcatImageList sort flag for newest first.
     */
    private static final int SORT_DESCENDING = 2;

    /**
     * What an image list is made of: the storage it reads, its sort flag and its bucket (null
     * for all buckets).
     */
    static class ImageListParam {

        StorageScope scope;
        int sort;
        String bucketId;

        /**
         * Fields are read in the order scope ordinal, sort flag, bucket id, so whatever writes the
         * parcel must use that same order.
         */
        ImageListParam(Parcel in) {
            // The stored ordinal ties the parcel to the declaration order of StorageScope's
            // constants.
            scope = StorageScope.values()[in.readInt()];
            sort = in.readInt();
            bucketId = in.readString();
        }
    }

    public static ImageList emptyImageList() {
        return new EmptyImageList();
    }

    /**
     * All images of the internal and the external storage, newest first.
     */
    public static ImageList queryImages(ContentResolver resolver) {
        return queryImages(resolver, null);
    }

    /**
     * The images of one bucket on either storage, newest first; all images when bucketId is null.
     */
    public static ImageList queryImages(ContentResolver resolver, String bucketId) {
        // Internal comes first in the array. Each list is already sorted by its own query, and the
        // concat merges them using the descending sort flag.
        ImageList[] sources = {
                new MediaImageList(resolver, MediaStore.Images.Media.INTERNAL_CONTENT_URI, bucketId),
                new MediaImageList(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId) };
        return new ConcatImageList(sources, SORT_DESCENDING);
    }
}
