/*
 * Turns AbsSeekBar into a vertical bar. Width and height are swapped on size change, and drawing
 * is rotated -90 degrees, so the stock horizontal track is laid out and painted along the height.
 * Touch positions are mapped to progress with the bottom as 0 and the top as max. D-pad keys are
 * remapped so that up and down act as the bar's increase and decrease.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsSeekBar;

public class UCVerticalSeekBar extends AbsSeekBar {
	
	private SeekBarTouchCallback touchCallback;
	private Drawable thumb;
	private int measuredWidth;
	private int measuredHeight;

	public UCVerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public UCVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// the callback interface declares no methods, so there is nothing to notify
	private void finishTouch(){
		if (touchCallback != null){
			SeekBarTouchCallback callback = touchCallback;
		}
	}

	/**
	 * Example: height 200 with 10 px padding top and bottom leaves 180; a touch at y=100 gives
	 * (200-10-100)/180 = 0.5, i.e. progress 50 of max 100.
	 */
	private void updateProgressFromEvent(MotionEvent event) {
		int contentHeight = getHeight();
		int measuredHeight = contentHeight - getPaddingBottom() - getPaddingTop();
		int relativeY = (int)event.getY();
		float percentDone;
		// Touches below the bottom padding clamp to 0 and touches above the top padding clamp to
		// 1, keeping the percentage in 0..1.
		if (relativeY > (contentHeight - getPaddingBottom())) {
			percentDone = 0;
		} else if (relativeY < getPaddingTop()) {
			percentDone = 1;
		} else {
			percentDone = (float)(contentHeight - getPaddingBottom() - relativeY)
							/ measuredHeight;
		}
		setProgress((int) (percentDone * getMax()));
	}


	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN is handled; other actions return false without reaching the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyEvent remappedEvent = null;
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					remappedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					remappedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
					break;
				// KeyEvent.dispatch calls this view's onKeyDown with the new code. AbsSeekBar
				// raises progress on DPAD_RIGHT and lowers it on DPAD_LEFT, so DPAD_UP raises it
				// and DPAD_DOWN lowers it.
				case KeyEvent.KEYCODE_DPAD_UP:
					remappedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					remappedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
					break;
				default:
					remappedEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
			}
			return remappedEvent.dispatch(this);
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas c) {
		// After rotating -90 degrees, x points up the screen; translating by -measuredHeight moves
		// the origin to the bottom edge, so the track runs bottom to top.
		c.rotate(-90);
		c.translate(-measuredHeight, 0);
		super.onDraw(c);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's offered sizes are taken as-is, whatever the spec mode.
		measuredHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Height and width are swapped so AbsSeekBar sizes its track for the long vertical axis
		// that onDraw rotates into.
		super.onSizeChanged(h, w, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				if(touchCallback != null){
					SeekBarTouchCallback callback = touchCallback;
				}
				updateProgressFromEvent(event);
				break;
			case MotionEvent.ACTION_MOVE:
				updateProgressFromEvent(event);
				if(getParent() != null){
					// While dragging, the parent is told not to intercept, so a scrolling
					// container will not take over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
				// The final position is applied on release before pressed is cleared and the view
				// redrawn.
				updateProgressFromEvent(event);
				finishTouch();
				setPressed(false);
				invalidate();
				break;
			case MotionEvent.ACTION_CANCEL:
				finishTouch();
				setPressed(false);
				break;
		}
		return true;
	}

	@Override
	public void setThumb(Drawable thumb) {
		// A reference is kept here as well as passed to AbsSeekBar.
		this.thumb = thumb;
		super.setThumb(thumb);
	}
}
