/*
 * Runs one media store query in the constructor and copies every row into an image list and a
 * bucket map; no cursor is kept afterwards. Later calls only read these in-memory copies, ordered
 * by date taken, newest first, with the row id breaking ties. close empties both collections,
 * after which the list reports zero images.
 */
package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The images of one media store table (internal or external storage), newest first, read when
 * the list is made. Its entries are the buckets (folders) of those images: id to display name.
 */
final class MediaImageList implements ImageList {

    private static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    private final ArrayList images = new ArrayList();
    private final HashMap buckets = new HashMap();

    /**
     * @param bucketId only the images of this bucket, or all images when null
     */
    MediaImageList(ContentResolver resolver, Uri baseUri, String bucketId) {
        String selection = null;
        String[] args = null;
        if (bucketId != null) {
            // The bucket id is bound as a query argument rather than concatenated into the
            // selection text.
            selection = MediaStore.Images.Media.BUCKET_ID + " = ?";
            args = new String[] { bucketId };
        }
        // The _ID tiebreak gives images with the same date a fixed order.
        Cursor cursor = resolver.query(baseUri, PROJECTION, selection, args,
                MediaStore.Images.Media.DATE_TAKEN + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        // A missing storage has no table: its list stays empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Builds each item URI from the table URI and the row id, so images from the two
            // storages get distinct URIs.
            Uri uri = ContentUris.withAppendedId(baseUri, cursor.getLong(0));
            images.add(new MediaImage(this, uri, cursor.getLong(1)));
            // Many rows share a bucket; put overwrites the entry with the same name, leaving one
            // entry per bucket id.
            buckets.put(cursor.getString(2), cursor.getString(3));
        }
        cursor.close();
    }

    public final int getCount() {
        return images.size();
    }

    public final boolean isEmpty() {
        return images.isEmpty();
    }

    public final GalleryImage getImageAt(int index) {
        return (GalleryImage) images.get(index);
    }

    public final GalleryImage getImageForUri(Uri uri) {
        for (int i = 0; i < images.size(); i++) {
            GalleryImage image = (GalleryImage) images.get(i);
            // Linear scan with Uri.equals; null is returned when no image has this URI.
            if (image.getUri().equals(uri)) {
                return image;
            }
        }
        return null;
    }

    public final int indexOf(GalleryImage image) {
        return images.indexOf(image);
    }

    public final HashMap getBuckets() {
        return buckets;
    }

    public final void close() {
        images.clear();
        buckets.clear();
    }
}
