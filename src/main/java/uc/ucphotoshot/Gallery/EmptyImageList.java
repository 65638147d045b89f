/*
 * Image list that holds nothing: the count is zero, isEmpty is true, every lookup returns null,
 * and each getBuckets call returns a new empty map.
 */
package uc.ucphotoshot.Gallery;

import android.net.Uri;

import java.util.HashMap;

final class EmptyImageList implements ImageList 
{
	@Override
	public final void close() 
	{
	}

	@Override
	public final int getCount() 
	{
		return 0;
	}

	@Override
	public final GalleryImage getImageAt(int position) 
	{
		return null;
	}

	@Override
	public final GalleryImage getImageForUri(Uri uri) 
	{
		return null;
	}

	@Override
	public final boolean isEmpty() 
	{
		return true;
	}

	@Override
	public final int indexOf(GalleryImage image) 
	{
		// No image is ever in this list, so indexOf throws instead of returning -1.
		throw new UnsupportedOperationException();
	}

	@Override
	public final HashMap getBuckets() 
	{
		return new HashMap();
	}
}
