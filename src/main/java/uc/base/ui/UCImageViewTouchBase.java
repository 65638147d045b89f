/*
 * Shows a bitmap in an ImageView with MATRIX scale type. Its image matrix is the product of a base
 * matrix, which fits and centres the possibly rotated bitmap in the view, and a supplementary
 * matrix that holds zoom and pan. getDisplayMatrix forms that product in one reused matrix.
 * zoomTo, centerImage, panByAndRefresh and the bitmap setters each push the product with
 * setImageMatrix, while panBy alone only changes the supplementary matrix. A bitmap set before the
 * view has a width is held as a pending runnable and run in onLayout, which also refits the base
 * matrix for the new size. A Back press zooms a magnified image back to scale 1 before later
 * presses are passed on.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import uc.ucphotoshot.UI.CropImageActivity;

public abstract class UCImageViewTouchBase extends ImageView
{
	
	private MarkerInterface callback;

	/**
	 * Fit-to-view transform for the current bitmap, rebuilt by getProperBaseMatrix on each bitmap
	 * change and each layout.
	 */
	protected Matrix baseMatrix = new Matrix();
	/**
	 * Zoom and pan applied after baseMatrix; getScale reads its x scale, so 1 means the fitted
	 * size.
	 */
	protected Matrix suppMatrix = new Matrix();
	/**
	 * Reused by every getDisplayMatrix call, so a returned matrix changes on the next call.
	 */
	private final Matrix displayMatrix = new Matrix();
	private final float[] matrixValues = new float[9];
	protected final BitmapRotation bitmapDisplayed = new BitmapRotation(null);
	/**
	 * Upper bound for zoomTo: 1 with no bitmap, otherwise four times the larger of the
	 * bitmap-to-view size ratios.
	 */
	float maxScale;

	/**
	 * Set from the layout bounds in onLayout; -1 until the first layout.
	 */
	int viewWidth = -1;
	int viewHeight = -1;

	protected Handler handler = new Handler();

	/**
	 * Holds at most one deferred bitmap change; a newer call before layout replaces the older one.
	 */
	private Runnable pendingRunnable = null;
	
	public UCImageViewTouchBase(Context context, AttributeSet attrs)
	{
	    super(context, attrs);
	    setScaleType(ImageView.ScaleType.MATRIX);
    }
	
	public final void clear()
    {
        setImageBitmapResetBase(null);
    }
	
	  protected void panBy(float dx, float dy)
	  {
	    suppMatrix.postTranslate(dx, dy);
	  }
	  
	  protected void zoomTo(float scale, float centerX, float centerY)
	  {
	    if (scale > maxScale)
	      scale = maxScale;
	    float oldScale = getScale();
	    // The factor is relative to the current zoom: going from 2 to 3 posts a scale of 1.5 about
	    // the given point.
	    float f = scale / oldScale;
	    suppMatrix.postScale(f, f, centerX, centerY);
	    setImageMatrix(getDisplayMatrix());
	    // Recentring after scaling removes gaps or off-centre drift that scaling about an
	    // arbitrary point leaves.
	    centerImage();
	  }
	
	  public final void setImageBitmapResetBase(Bitmap bitmap)
    {
        Log.e("ImageViewTouchBase", "setImageBitmapResetBase");
        // The reset flag is true, so any zoom and pan are cleared along with the new bitmap.
        setBitmapAndReset(new BitmapRotation(bitmap), true);
    }
	  
	  public final void setBitmapAndReset(final BitmapRotation bitmap, final boolean reset)
    {
        int w = getWidth();
        Log.e("ImageViewTouchBase", "setImageRotateBitmapResetBase");
        Log.e("ImageViewTouchBase", "viewWidth=" + Integer.toString(w));
        if(w <= 0) {
        	// not laid out yet; apply once onLayout runs
        	pendingRunnable = new ImageSetRunnable(this, bitmap, reset);
        }else{
            if(bitmap.getBitmap() != null){
            	Log.e("ImageViewTouchBase", "bitmap.getBitmap() != null");
            	// The base matrix is computed from the new bitmap's display size before the bitmap
            	// is installed.
            	getProperBaseMatrix(bitmap, baseMatrix);
                setBitmapInternal(bitmap.getBitmap(), bitmap.getRotation());
            }else{
                baseMatrix.reset();
                setImageBitmap(null);
            }
            // Without reset, the previous zoom and pan carry over onto the new bitmap.
            if (reset){
                suppMatrix.reset();
            }
            setImageMatrix(getDisplayMatrix());
            if(bitmapDisplayed.getBitmap() == null){
                maxScale = 1.0F;
            }else{
                // Example: a display size of 2000x1500 in a 500x500 view gives max(4, 3) * 4 = 16.
                maxScale = Math.max((float)bitmapDisplayed.getDisplayWidth() / (float)viewWidth, (float)bitmapDisplayed.getDisplayHeight() / (float)viewHeight) * 4F;
            }
        }
    }
	  
	private void setBitmapInternal(Bitmap bm, int rotation)
    {
        // Calls super directly because this class overrides setImageBitmap to route back here.
        super.setImageBitmap(bm);
        Drawable d = getDrawable();
        if(d != null){
            d.setDither(true);
        }
        Bitmap old = bitmapDisplayed.getBitmap();
        bitmapDisplayed.setBitmap(bm);
        bitmapDisplayed.setRotation(rotation);
        if(old != null && old != bm && callback != null){
            MarkerInterface current = callback;
        }
    }
	        
	protected final float getScale()
    {
        // Only MSCALE_X is read, which equals the zoom factor while suppMatrix holds just uniform
        // scales and translations.
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public final void centerImage()
    {
        if(bitmapDisplayed.getBitmap() != null){
            Matrix m = getDisplayMatrix();
            // Mapping the bitmap's bounds through the full display matrix gives the image's
            // rectangle on screen.
            RectF rect = new RectF(0.0F, 0.0F, bitmapDisplayed.getBitmap().getWidth(), bitmapDisplayed.getBitmap().getHeight());
            m.mapRect(rect);
            float height = rect.height();
            float width = rect.width();
            float deltaX = 0.0F;
            float deltaY = 0.0F;
            int viewHeight = getHeight();
            // Centres an image shorter than the view; otherwise it pulls a gapped edge to the
            // view's edge. Example: height 300 in an 800-high view with top 50 gives deltaY = 250
            // - 50 = 200.
            if(height < (float)viewHeight){
                deltaY = (((float)viewHeight - height) / 2.0F - rect.top);
            }else if(rect.top > 0.0F){
                deltaY = -rect.top;
            }else if(rect.bottom < (float)viewHeight){
                deltaY = (float)getHeight() - rect.bottom;
            }
            int viewWidth = getWidth();
            // Same rule horizontally: centre when narrower, otherwise close a gap at the left or
            // right edge.
            if(width < (float)viewWidth){
                deltaX = (((float)viewWidth - width) / 2.0F - rect.left);
            }else if(rect.left > 0.0F){
                deltaX = -rect.left;
            }else if(rect.right < (float)viewWidth){
                deltaX = (float)viewWidth - rect.right;
            }
            panBy(deltaX, deltaY);
            setImageMatrix(getDisplayMatrix());
        }
    }
    
    protected final void panByAndRefresh(float dx, float dy)
    {
        panBy(dx, dy);
        setImageMatrix(getDisplayMatrix());
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Tracking starts on the first press so that onKeyUp sees isTracking.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            event.startTracking();
        }else{
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()){
            // A zoomed-in image consumes Back to return to scale 1 about the view centre; at scale
            // 1 or below Back goes to super.
            if(getScale() > 1.0F){
                zoomTo(1.0F, (float)getWidth() / 2.0F, (float)getHeight() / 2.0F);
            }else{
                handled = super.onKeyUp(keyCode, event);
            }
        }else{
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }
    
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        Log.e("ImageViewTouchBase", "onLayout");
        // Stored for the maxScale computation, which divides by these sizes.
        viewWidth = right - left;
        viewHeight = bottom - top;
        Runnable r = pendingRunnable;
        if(r != null){
            // Cleared before running so the same runnable is not run again on the next layout.
            pendingRunnable = null;
            r.run();
        }
        // The base matrix is refit on every layout so size changes refit the bitmap, while
        // suppMatrix is kept.
        if(bitmapDisplayed.getBitmap() != null){
            getProperBaseMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    }
    
    private void getProperBaseMatrix(BitmapRotation bitmapdisplay, Matrix matrix)
    {
        Log.e("ImageViewTouchBase", "getProperBaseMatrix");
        float viewWidth = getWidth();
        float viewHeight= getHeight();
        float w = bitmapdisplay.getDisplayWidth();
        float h = bitmapdisplay.getDisplayHeight();
        Log.e("ImageViewTouchBase", "viewWidth=" + Float.toString(viewWidth));
        Log.e("ImageViewTouchBase", "viewHeight=" + Float.toString(viewHeight));
        Log.e("ImageViewTouchBase", "bitmapwidth=" + Float.toString(w));
        Log.e("ImageViewTouchBase", "bitmapheight=" + Float.toString(h));
        // Each base matrix build also writes the bitmap's display size into static fields of
        // CropImageActivity.
        CropImageActivity.scaleWidth = bitmapdisplay.getDisplayWidth();
        CropImageActivity.scaleHeight = bitmapdisplay.getDisplayHeight();
        matrix.reset();
        Log.i("ImageViewTouchBase", matrix.toString());
        // Fit scale is the smaller axis ratio, each ratio capped at 2. Example: a 1000x500 bitmap
        // in a 480x800 view gives min(0.48, 1.6) = 0.48.
        float widthScale = Math.min(viewWidth / w, 2.0F);
        float heightScale = Math.min(viewHeight / h, 2.0F);
        float scale = Math.min(widthScale, heightScale);
        Log.i("ImageViewTouchBase", bitmapdisplay.createRotationMatrix().toString());
        // Rotation is applied first, then scale, then a translate that centres the scaled size:
        // for the example, (480 - 480)/2 = 0 and (800 - 240)/2 = 280.
        matrix.postConcat(bitmapdisplay.createRotationMatrix());
        matrix.postScale(scale, scale);
        Log.i("ImageViewTouchBase", matrix.toString());
        matrix.postTranslate((viewWidth - (w * scale)) / 2.0F, (viewHeight - (h * scale)) / 2.0F);
        Log.i("ImageViewTouchBase", matrix.toString());
    }
        
    public void setImageBitmap(Bitmap bitmap){
        // The plain setter records rotation 0 and leaves both matrices unchanged.
        setBitmapInternal(bitmap, 0);
    }
    
    private Matrix getDisplayMatrix()
    {
        // Base comes first, then supp, so zoom and pan act in view coordinates on the already
        // fitted image.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }
}
