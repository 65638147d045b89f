package uc.base.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapRotation {
    
	private Bitmap bitmap;
	private int rotation;
	
    public BitmapRotation(Bitmap bitmap) {
        this.bitmap = bitmap;
        rotation = 0;
    }

	public final int getRotation() {
		return rotation;
	}
	
	public final void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/** return the matrix that rotates the bitmap about its center into display space */
	public final Matrix createRotationMatrix() {
		Matrix matrix = new Matrix();
		// With zero rotation the identity matrix is returned, so the bitmap draws at its origin.
		// Example for 100x50 at 90: shift by (-50, -25), rotate, then shift by (25, 50).
		if(rotation != 0)
		{
			// translate the bitmap to origin center	
			matrix.preTranslate(-(bitmap.getWidth()/2), -(bitmap.getHeight()/2));
			// rotate
			matrix.postRotate(rotation);

			// translate the bitmap to display center
			matrix.postTranslate(getDisplayWidth()/2, getDisplayHeight()/2);
		}
		
		return matrix;
	}
	
	private boolean isSwapped() {
		// True for odd multiples of 90, where width and height trade places: 90, 270 and -90 swap,
		// 180 does not. Integer division makes 45 count as 0.
		return (rotation/90)%2 != 0;
	}
	
	/** Get the effect height of rotated bitmap */
	public final int getDisplayHeight() {
		return isSwapped() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/** Get the effect width of rotated bitmap */
	public final int getDisplayWidth() {
		return isSwapped() ? bitmap.getHeight() : bitmap.getWidth();
	}
	
}
