/*
 * Parcelable creator that rebuilds ImageManager.ImageListParam objects from a parcel and makes
 * typed arrays of them.
 */
package uc.ucphotoshot.Gallery;

import android.os.Parcel;
import android.os.Parcelable;

final class ImageListParamCreator implements Parcelable.Creator {
		
	public final Object createFromParcel(Parcel src) 
	{
		return new ImageManager.ImageListParam(src);
	}

	public final Object[] newArray(int size) 
	{
		return new ImageManager.ImageListParam[size];
	}
}
