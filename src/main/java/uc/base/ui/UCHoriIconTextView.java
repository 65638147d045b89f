/*
 * Draws an optional icon and text turned 270 degrees, both set from XML attributes read once at
 * construction. Icon gravity picks the layout: -1 puts the icon at the top left, or stretches it
 * over the box when a box size is given, and centres the text on the icon; 0 puts the icon at the
 * bottom and draws the text with a one-pixel grey outline near the view's middle. Measuring swaps
 * the text's width and height because the text is turned. A press sets a flag that draws a badge
 * around the icon and calls the click listener on release, and D-pad up and down show a counter as
 * the text.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import uc.ucphotoshot.Styleable;

/**
 * the ui shows a bitmap with text.
 */
public class UCHoriIconTextView extends View {
	/** ICON & TEXTs */
	Drawable		icon = null;
	String			text = null;
	int				textColor = 0;
	int				textSize = 0;
	Drawable		badge = null;
	
	int				iconGravity = -1;
	int				textOffset = 0;
	
	
	/**
	 * -1 means no box size was set in XML; both must be positive for the box to fix the measured
	 * size.
	 */
	int				boxWidth = -1;
	int				boxHeight = -1;
	/**
	 * construct function.
	 */
    public UCHoriIconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * construct function.
     */
    public UCHoriIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }
	
    /**
     * get the text's rect.
     */
    private Rect measureText() {
    	// text must not be null here; callers check first. Bounds are relative to the baseline, so
    	// top is usually negative.
    	Rect				boundReal = new Rect();
    	Paint				paint = new Paint();
    	paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setColor(textColor);        		// color.
        paint.getTextBounds(text, 0, text.length(), boundReal); // calculate the real bound.
    	return boundReal;
    }
        

    /**
     * read the attributes.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.UCHoriIconTextView);
        // Defaults when an attribute is absent: white text, 20-pixel size, gravity -1, text offset
        // 0, no box.
        text = a.getString(1);
        textColor = a.getColor(2, 0xffffffff);
        textSize = a.getDimensionPixelOffset(3, 20);
        icon = a.getDrawable(0);
        iconGravity = a.getInt(4, -1);
        textOffset = a.getDimensionPixelOffset(5, 0);
        boxWidth = a.getDimensionPixelOffset(6, -1);
        boxHeight = a.getDimensionPixelOffset(7, -1);
       
        badge = a.getDrawable(8);
    }
    
    /**
     * the text will be changed.
     */
    public final void setText(String text) {
    	this.text = text;
    	requestLayout();
    	invalidate();
    }
    
    boolean					pressed = false;
    
    /**
     * draw the icon and the text.
     */
	@Override
	protected void onDraw(Canvas canvas) {
		// draw front icon.
		if(icon != null) {
			if(-1 == iconGravity) {
				// Taken when either box size is set; the icon is then stretched to the box.
				if(!(boxWidth < 0) || !(boxHeight < 0)) {
					canvas.save();
					Rect		onBox = new Rect(0, 0, boxWidth, boxHeight);
					
					Rect		iconBound = new Rect(0, 0, onBox.width(), onBox.height());
					icon.setBounds(iconBound);
					canvas.translate(onBox.exactCenterX() - iconBound.exactCenterX(), 
									 onBox.exactCenterY() - iconBound.exactCenterY());
					icon.draw(canvas);
					canvas.restore();
				} else {
					Rect				iconBound = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
					icon.setBounds(iconBound);
					icon.draw(canvas);
					if(pressed && null != badge) {
						canvas.save();
					
						// The badge is 6 pixels larger each way and shifted by -3, giving a
						// 3-pixel margin around the icon. A 40 by 40 icon gets a badge covering -3
						// to 43 on both axes.
						Rect				badgeBound = new Rect(0, 0, iconBound.width() -(-6), iconBound.height() -(-6));
						badge.setBounds(badgeBound);
						canvas.translate(-3, -3);
						badge.draw(canvas);
					
						canvas.restore();
					}
				}
			} else {
				canvas.save();
				// For any gravity other than -1 the icon is bottom-aligned at its natural size.
				canvas.translate(0, this.getHeight() - icon.getIntrinsicHeight());
				Rect			iconBound = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
				icon.setBounds(iconBound);
				icon.draw(canvas);
				canvas.restore();
			}
		}
		
		// draw the text.
		if(text != null) {
			// measure the icon
			Rect			iconBound = null;
			// Without an icon the text centres on the origin.
			if(icon != null)
				iconBound = new Rect(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			else
				iconBound = new Rect(0, 0, 0, 0);
			// measure the text.
			Rect				boundReal = measureText();
			// draw now.
	    	Paint	paint = new Paint();
	    	paint.setTextSize(textSize);
	        paint.setAntiAlias(true);
	        paint.setColor(textColor); 
	        
	        canvas.save();
	        if(-1 == iconGravity) {
	        	// The rotation pivot is the icon centre, and subtracting the text bounds' centre
	        	// lines the text's own centre up with that pivot.
	        	canvas.rotate(270, iconBound.exactCenterX(), iconBound.exactCenterY());
	        	canvas.drawText(text, 
	        				iconBound.exactCenterX() - boundReal.exactCenterX(), 
	        				iconBound.exactCenterY() - boundReal.exactCenterY(), paint);
	        } else if(0 == iconGravity) {
	        	Rect			r = new Rect(0, 0, this.getWidth(), this.getHeight());
	        	int				rx = (int)r.exactCenterX();
	        	// Gravity 0 lifts the pivot by textOffset and moves the text start by it. In a 60
	        	// by 200 view with offset 10, rx is 30, ry is 90 and the text starts at x =
	        	// 30-30+10 = 10.
	        	int				ry = (int)r.exactCenterY() - textOffset;
	        	Log.i("xxx", "rx:" + rx + ";ry:" + ry);
	        	Log.i("xxx", "                         text:" + boundReal.exactCenterX() + ";ry:" + boundReal.exactCenterY());
	        	
	        	canvas.rotate(270, rx, ry);
	        	// outline drawn around the text
	        	paint.setColor(0x80404040);
            	canvas.drawText(text, 
        			rx - r.width() / 2  + textOffset, 
        			ry - boundReal.exactCenterY() - 1, paint);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset, 
            			ry - boundReal.exactCenterY() + 1, paint);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset - 1, 
            			ry - boundReal.exactCenterY(), paint);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset + 1, 
            			ry - boundReal.exactCenterY(), paint);            	
            	
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset - 1, 
            			ry - boundReal.exactCenterY() - 1, paint);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset - 1, 
            			ry - boundReal.exactCenterY() + 1, paint);            	
            	
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset + 1, 
            			ry - boundReal.exactCenterY() - 1, paint);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset + 1, 
            			ry - boundReal.exactCenterY() + 1, paint);
            	paint.setColor(textColor);
            	canvas.drawText(text, 
            			rx - r.width() / 2  + textOffset, 
            			ry - boundReal.exactCenterY(), paint);
	        }

	        // Gravities other than -1 and 0 draw no text but still save and restore the canvas.
	        canvas.restore();
		}
	}
	
	/**
	 * The D-pad counter starts at 100, so the first up press shows "101".
	 */
	int			value = 100;

	/**
	 * on the key press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			value ++;
		} else if(KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			value --;
		}
		// D-pad up and down step the value by one and replace the text with it, which also
		// triggers a new layout. Other keys leave the text.
		if(KeyEvent.KEYCODE_DPAD_UP == keyCode || KeyEvent.KEYCODE_DPAD_DOWN == keyCode)
			setText("" + value);
		
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * the view should resize itself. it's dependent on:
	 *  1. icon.
	 *  2. text.
	 *  3. setting from the xml-attributes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int				iconW = 0;
		int				iconH = 0;
		if(icon != null) {
			iconW = icon.getIntrinsicWidth();
			iconH = icon.getIntrinsicHeight();
		}
		int				textW = 0;
		int				textH = 0;
		if(text != null) {
			Rect		bound = measureText();	
			textW = bound.width();
			textH = bound.height();
		}
		
		/*
		 * only the icon gravities -1 and 0 are supported.
		 */
		int				w = 0;
		int				h = 0;
		
		if(-1 == iconGravity) {
			// The text is drawn turned, so its height adds to the width and its width to the
			// height. A 32 by 32 icon with 80 by 14 text measures 32 wide and 80 high.
			w = Math.max(iconW, textH);
			h = Math.max(iconH, textW);
		} else if(0 == iconGravity) {
			w = Math.max(iconW, textH);
			// Without a box height, the turned text's width sets the height, as for gravity -1.
			h = boxHeight < 0 ? Math.max(iconH, textW) : boxHeight;
		}
		
		// A full box size overrides everything above. For gravities other than -1 and 0 without
		// one, the view measures 0 by 0.
		if(boxWidth > 0 && boxHeight > 0) {
			w = boxWidth;
			h = boxHeight;
		}
		
		setMeasuredDimension(w, h);
	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// pressed drives the badge drawing in onDraw. The listener fires on every ACTION_UP this
		// view receives, and the position is not checked.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			invalidate();
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
			invalidate();
			if(null != clickListener) {
				clickListener.onClick(this);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Set only through setOnClickListener and called only from onTouchEvent.
	 */
	OnClickListener			clickListener = null; 
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Not passed to super, so the View's own click handling never calls this listener; only
		// onTouchEvent does. The view is made clickable, as super would, so that it keeps getting
		// the touch after the press.
		clickListener = listener;
		setClickable(true);
	}
}
