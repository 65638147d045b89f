/*
 * Draws a horizontal seek bar from up to four drawables (left cap, right cap, track and thumb) and
 * turns touches into a progress value from 0 to 100, while D-pad keys step it by one. The
 * constructor reads sizes, drawables, starting progress and layout from styled attributes. In the
 * horizontal layout it also works out leftOffset and rightBound, the pixel x where the track
 * starts and ends. onTouchEvent maps an x between those bounds to a progress value, and
 * dispatchDraw places the thumb at the matching fraction of the track. Every change goes through
 * setProgress, which notifies the listener and redraws. Only the horizontal layout draws or
 * responds to touch.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import uc.ucphotoshot.R;
import uc.ucphotoshot.Styleable;

public class UCHoriSeekBar extends View
{	
	/**
	 * Fixed size in pixels, -1 when the attribute is absent; onMeasure falls back to the parent's
	 * specs only when both are -1.
	 */
	private int fixedWidth = -1;
	private int fixedHeight = -1;

	// 0: horizontal, 1: vertical
	private int orientation = -1;		
	
	private Drawable progressDrawable = null;
	private Drawable leftDrawable = null;
	private Drawable rightDrawable = null;
	private Drawable thumbDrawable = null;

	private OnIndexChangedListener progressListener = null;
	
	/**
	 * Width of the left cap, which is the x where the track starts; stays 0 without a left cap or
	 * outside the horizontal layout.
	 */
	private int leftOffset = 0;
	/**
	 * The x where the right cap begins, which is fixedWidth minus the cap's intrinsic width. It
	 * is fixedWidth when there is no right cap.
	 */
	private int rightBound = 0;
	
	/**
	 * Replaced in the constructor by the attribute value. Touch keeps it within 0..maxProgress,
	 * while onKeyDown steps it by one with no clamp.
	 */
	private int progress = 100; 
	private final int maxProgress = 100;
	/**
	 * Static copy of the same 100 as maxProgress, for callers that have no instance.
	 */
	public static int getMaxProgress(){return 100;}
	
	public UCHoriSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Attributes are read by index; the array is recycled only after setProgress has run at
		// the end of the constructor.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.HorizontalSeekBar);
		fixedWidth = a.getDimensionPixelSize(0, -1);
		fixedHeight = a.getDimensionPixelSize(1, -1);
		
		progressDrawable = a.getDrawable(8);
	
		// Starting progress defaults to 20 when the attribute is missing.
		progress = a.getInt(5, 20);
		
		thumbDrawable = a.getDrawable(4);
		leftDrawable = a.getDrawable(2);
		rightDrawable = a.getDrawable(3);
		
		String layout = a.getString(10);
		if (layout == null || layout.length() == 0)
			orientation = 0;
		else if (layout.compareTo(context.getResources().getString(R.string.layout_landscape)) == 0)
			orientation = 0;
		else
			orientation = 1;

		// Example: fixedWidth 300 with a 20-pixel left cap and a 30-pixel right cap gives
		// leftOffset 20 and rightBound 270, so the track spans 250 pixels.
		if (0 == orientation) {
			if (leftDrawable != null)
				leftOffset = leftDrawable.getIntrinsicWidth();
			if (rightDrawable != null)
				rightBound = fixedWidth - rightDrawable.getIntrinsicWidth();
			else
				rightBound = fixedWidth;
		}

		// No listener can be set yet, so here it only stores the value and invalidates.
		setProgress(progress);
		a.recycle();

	}

	public final void setProgress(int index)
	{
		// No range check: the stored value and the index given to the listener are exactly what
		// the caller passed.
		progress = index;
		if (progressListener != null) {
			progressListener.onIndexChanged(index);
		}
		invalidate();
	}
	
	public final void setProgressListener(OnIndexChangedListener listener) {
		progressListener = listener;
	}
	
	protected void dispatchDraw(Canvas canvas)
	{
		if (0 == orientation) {
			// Only this rect's width (the track length) and height are used, to size the track and
			// to centre the caps vertically.
			Rect bounds = new Rect(0, 0, rightBound - leftOffset, fixedHeight);
			
			if (leftDrawable != null) {
				Rect bdsleft = new Rect(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
				leftDrawable.setBounds(bdsleft);
				canvas.save();
				// Caps keep their intrinsic size and are centred by translating the canvas, not by
				// their bounds.
				canvas.translate(0, (bounds.height() - leftDrawable.getIntrinsicHeight()) / 2);
				leftDrawable.draw(canvas);
				canvas.restore();
			}
			
			if (rightDrawable != null) {
				Rect bdsright = new Rect(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
				rightDrawable.setBounds(bdsright);
				canvas.save();
				canvas.translate(rightBound, (bounds.height() - rightDrawable.getIntrinsicHeight()) / 2);
				rightDrawable.draw(canvas);
				canvas.restore();
			}
			
			
			if (progressDrawable != null) {
				Rect progressBounds = new Rect(0, 0, bounds.width(), progressDrawable.getIntrinsicHeight());
				progressDrawable.setBounds(progressBounds);
				
				canvas.save();
				// The track is shifted right by leftOffset so it fills the gap between the caps.
				canvas.translate(leftOffset, (fixedHeight - progressBounds.height()) / 2);
				progressDrawable.draw(canvas);
				canvas.restore();
				
				canvas.save();
				// The thumb is drawn only inside the track branch, so without a track drawable no
				// thumb appears either.
				Rect thumbBounds = new Rect(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
				thumbDrawable.setBounds(thumbBounds);
				// The thumb's centre sits at the progress fraction of the track. With leftOffset
				// 20, track 250, thumb width 16 and progress 40, posX = 20 - 8 + 100 = 112.
				float posX = leftOffset - thumbBounds.width()/2 + (progress * progressBounds.width() / 100.0f);
				canvas.translate(posX, (fixedHeight - thumbBounds.height()) / 2);
				thumbDrawable.draw(canvas);				
				canvas.restore();			
			}
		}
		else {
			
		}
		
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// DPAD down adds one and DPAD up subtracts one, and both are reported as consumed. Other
		// keys go to super.
		if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			progress++;
			setProgress(progress);
			Log.e("xxx", "KEYCODE_DPAD_DOWN:"+progress);
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			progress--;
			setProgress(progress);
			Log.e("xxx", "KEYCODE_DPAD_UP:"+progress);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// When either fixed size is given, both fixed values are used as they are and the parent's
		// specs are ignored.
		if (-1 == fixedWidth && -1 == fixedHeight) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(fixedWidth, fixedHeight);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (0 == orientation) {
			int x = (int) event.getX();
			// At or left of the track start gives 0, and at or past rightBound gives maxProgress.
			// In between the fraction is truncated: x 145 with bounds 20 and 270 gives 125/250*100
			// = 50.
			if (x <= leftOffset){
				setProgress(0);
			}
			else if(x >= rightBound){
				setProgress(maxProgress);
			}
			else{
				setProgress((int) ((float)(x - leftOffset) / (float) (rightBound - leftOffset) * maxProgress));
			}
		}

		// Every event is consumed in either layout, so the view keeps receiving the rest of the
		// gesture after ACTION_DOWN.
		return true;
	}
}
