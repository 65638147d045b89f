/*
 * Text view that renders its text into an off-screen bitmap of bitmapWidth x bitmapHeight and
 * copies it onto the canvas at the origin, while reporting a measured size with those two values
 * swapped. The bitmap size comes from the first measurement or from setBitmapSize, and setFrame
 * squares the frame.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class UCTextImage extends TextView {

    Drawable drawable = null;
    
    private int bitmapWidth = -1;
    private int bitmapHeight = -1;


    public UCTextImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UCTextImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCTextImage(Context context) {
        super(context);
    }

    public final void setBitmapSize(Rect rect) {
        // E.g. a 200x50 rect gives a 200-wide, 50-tall bitmap.
        bitmapWidth = rect.width();
        bitmapHeight = rect.height();
        
        invalidate();

    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        
        // A new bitmap is allocated, and recycled below, on every draw.
        Bitmap b = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            
        if(b != null) {
            Canvas c = new Canvas(b);
            // TextView draws into the bitmap, so text beyond the bitmap's bounds is cut off.
            super.onDraw(c);
            
            canvas.drawBitmap(b, new Matrix(), null);
        }
        
        b.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {
        
        if((-1 == bitmapWidth) && (-1 == bitmapHeight)) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
            // The first measurement stores the measured width as bitmapHeight and the height as
            // bitmapWidth, e.g. 100x30 text gives a 30x100 bitmap while the view stays 100x30.
            bitmapHeight = getMeasuredWidth();
            bitmapWidth = getMeasuredHeight();
            
        } 

        // dimensions are swapped against the bitmap size
        setMeasuredDimension(bitmapHeight, bitmapWidth);
        
        // setWidth and setHeight pin TextView to the same swapped size, e.g. after setBitmapSize
        // with a 200x50 rect the view is measured 50 wide and 200 tall.
        setWidth(bitmapHeight);
        setHeight(bitmapWidth);
            
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Width and height both become the larger of the two, e.g. 0,0,120,40 becomes
        // 0,0,120,120.
        int size = Math.max(r - l, b - t);
        return super.setFrame(l, t, l + size, t + size);
    }
}
