/*
 * Image list wrapping exactly one image built from a content URI: the count is one, position 0 or
 * an equal URI returns the image, and indexOf matches it by reference.
 */
package uc.ucphotoshot.Gallery;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.HashMap;

public final class SingleItemImageList implements ImageList 
{
	private Uri uri;
	private GalleryImage item;

	public SingleItemImageList(ContentResolver resolver, Uri uri) 
	{
		this.uri = uri;
		item = new SingleItemImage(this, resolver, uri);
	}

	@Override
	public final void close() 
	{
		item = null;
		uri = null;
	}

	@Override
	public final int getCount() 
	{
		return 1;
	}

	@Override
	public final GalleryImage getImageAt(int position) 
	{
		if (position == 0) 
		{
			return item;
		}
		return null;
	}

	@Override
	public final GalleryImage getImageForUri(Uri imageUri) 
	{
		// imageUri is the receiver of equals, so it must not be null.
		if (imageUri.equals(uri))
			return item;
		return null;
	}

	@Override
	public final boolean isEmpty() 
	{
		return false;
	}

	@Override
	public final int indexOf(GalleryImage image) 
	{
		return image != item ? -1 : 0;
	}

	@Override
	public final HashMap getBuckets() 
	{
		// No bucket map exists for a single item, so this throws.
		throw new UnsupportedOperationException();
	}
}
