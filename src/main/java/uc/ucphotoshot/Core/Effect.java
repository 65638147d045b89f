/*
 * Contract for a named, typed image effect that supplies a preview bitmap.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;

public interface Effect {
	public Bitmap filter(Bitmap bitmap);
	public Bitmap getPreview();
	public String getName();
	
	public int getType();
}
