/*
 * Read-only positional contract implemented by MediaImageList, with lookup by URI or image, a
 * bucket map and close.
 */
package uc.ucphotoshot.Gallery;

import android.net.Uri;

import java.util.HashMap;

/**
 * An ordered list of gallery images.
 */
public interface ImageList {

    public int getCount();

    public boolean isEmpty();

    public GalleryImage getImageAt(int index);

    public GalleryImage getImageForUri(Uri uri);

    public int indexOf(GalleryImage image);

    public HashMap getBuckets();

    public void close();
}
