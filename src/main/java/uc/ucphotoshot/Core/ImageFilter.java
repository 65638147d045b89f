/*
 * Base for bitmap filters; each one carries an enabled flag and a reference to another filter.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;

public abstract class ImageFilter {
	protected ImageFilter next = null;
	private Bitmap bitmap = null;
	public boolean enabled = true;
	public abstract Bitmap filter(Bitmap bitmap);
}
