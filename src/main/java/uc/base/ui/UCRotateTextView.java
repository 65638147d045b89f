/*
 * Text view drawn turned by 270 degrees: onMeasure measures the text once, adds 6 pixels to each
 * side and reports the two swapped, and onDraw rotates the canvas before TextView draws. The
 * rotated size is cached in rotatedWidth and rotatedHeight, is replaced by setRotatedSize, and is
 * cleared by onTextChanged so the next layout measures again. setFrame then makes the final frame
 * square.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import uc.ucphotoshot.Styleable;

public class UCRotateTextView extends TextView {

    /**
     * Only assigned here, so the branches for a rotated view are the ones that run.
     */
    private int rotation = 270;
    
    Drawable background = null;
    
    private int rotatedWidth = -1;
    private int rotatedHeight = -1;
    
    /**
     * Stays 1.0 in this class, so each 6 * density margin is 6 pixels.
     */
    private float density = 1.0f;

    public UCRotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initAttrs(context, attrs);
    }

    public UCRotateTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initAttrs(context, attrs);
    }
    
    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.RotateTextView);
        background = a.getDrawable(0);
        
        // Left padding that matches the 6-pixel margin.
        setPadding((int) (6 * density), 0, 0, 0);
    }
    
    public final void setRotatedSize(Rect rect) {
        // E.g. a 100x30 rect gives rotatedWidth 106 and rotatedHeight 36.
        rotatedWidth = (int) (rect.width() + 6 * density);
        rotatedHeight = (int) (rect.height() + 6 * density);
        
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        
        if(background != null) {
            // Background bounds use the swapped size, matching what onMeasure reported.
            background.setBounds(new Rect(0, 0, rotatedHeight, rotatedWidth));
            background.draw(canvas);
        }

        if (270 == rotation) {
            
            // The pivot is the center of the unrotated box, e.g. (53, 18) for 106x36.
            canvas.rotate(rotation, rotatedWidth / 2, rotatedHeight / 2);
            
            int gravity = getGravity();
            if (Gravity.CENTER_HORIZONTAL == (gravity & Gravity.CENTER_HORIZONTAL)) {
                // E.g. 106 and 36 give -(70) / 2 = -35.
                int offset = -(rotatedWidth - rotatedHeight) / 2;
                canvas.translate(offset, 0);
            }
            
            if (Gravity.CENTER_VERTICAL == (gravity & Gravity.CENTER_VERTICAL)) {
                // E.g. 106 and 36 give -70.
                int offset = -(rotatedWidth - rotatedHeight);
                canvas.translate(0, offset);
            }

        }

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        if (rotation % 180 == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
            rotatedWidth = getMeasuredWidth();
            rotatedHeight = getMeasuredHeight();
            
            setMeasuredDimension(rotatedWidth, rotatedHeight);
        }
        
        else {
            // Measures only while the cache is empty; otherwise the cached size is reported again.
            if((-1 == rotatedWidth) && (-1 == rotatedHeight)) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);

                rotatedWidth = (int) (getMeasuredWidth() + 6 * density);
                rotatedHeight = (int) (getMeasuredHeight() + 6 * density);
                
            }
            
            // Swapped: text measuring 100x30 is reported as 36 wide and 106 tall, and setWidth and
            // setHeight pin TextView to that size.
            setMeasuredDimension(rotatedHeight, rotatedWidth);
            
            setWidth(rotatedHeight);
            setHeight(rotatedWidth);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        // -1 in both fields is the marker onMeasure uses to measure again. A width and height that
        // onMeasure already fixed are lifted back to TextView's defaults, so the new text is
        // measured.
        if (rotatedWidth > 0) {
            setMinWidth(0);
            setMaxWidth(Integer.MAX_VALUE);
            setMinLines(0);
            setMaxLines(Integer.MAX_VALUE);
        }
        rotatedWidth = -1;
        rotatedHeight = -1;
        
        requestLayout();
    }
    
    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        
        boolean changed = false;
        
        if(rotation % 180 == 0) {
            changed = super.setFrame(l, t, r, b);
        }
        else {
            // Rotated text gets a square frame, its side the larger of width and height.
            int size = Math.max(r - l, b - t);
            changed = super.setFrame(l, t, l + size, t + size);
        }
        
        return changed;
        
    }

}
