/*
 * Level bar drawn from three drawables: the track's intrinsic size sets the view's size, a
 * background sits inside it with a 10-pixel margin, and the progress drawable is stretched to a
 * length proportional to progress out of 100. The orientation attribute picks the axis, and the
 * D-pad up and down keys change progress and redraw. Children are drawn on top of the bar by
 * super.dispatchDraw.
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
import android.widget.LinearLayout;

import uc.ucphotoshot.R;
import uc.ucphotoshot.Styleable;

public class UCRotateSeekBar extends LinearLayout {
	
	/**
	 * The track's intrinsic size, or -1 when no track is set; onMeasure uses it.
	 */
	private int drawableWidth = -1;
	private int drawableHeight = -1;

	private int orientation = -1;
	
	private Drawable trackDrawable = null;
	private Drawable backgroundDrawable = null;
	private Drawable progressDrawable = null;
	private int progress = 100;
	private final int maxProgress = 100;
	
	public UCRotateSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The indexes read below are positions within Styleable.SeekBar.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.SeekBar);
		
		// track drawable
		trackDrawable = a.getDrawable(9);
		if (null != trackDrawable) {
			drawableWidth = trackDrawable.getIntrinsicWidth();
			drawableHeight = trackDrawable.getIntrinsicHeight();
		}
		
		// background and progress drawables
		backgroundDrawable = a.getDrawable(8);
		progressDrawable = a.getDrawable(7);
		// Progress defaults to 20 when the attribute is absent.
		progress = a.getInt(5, 20);

		// layout orientation
		String layout = a.getString(10);
		// A value equal to the layout_landscape string selects HORIZONTAL, any other non-empty
		// value VERTICAL, and a missing or empty value HORIZONTAL.
		if (null != layout && layout.length() != 0) {
			if (0 == layout.compareTo(context.getResources().getString(R.string.layout_landscape))) {
				orientation = LinearLayout.HORIZONTAL;
			} else {
				orientation = LinearLayout.VERTICAL;
			}
		} else {
			orientation = LinearLayout.HORIZONTAL;
		}
		
		this.setProgress(progress);
		
		a.recycle();
	}
	
	private void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		
		int passed;
		// In the HORIZONTAL case the bar grows upward along the track's height.
		if (LinearLayout.HORIZONTAL == orientation) {
						
			if (this.backgroundDrawable != null) {
				// This first rectangle only supplies the track height for the one after it.
				Rect rect = new Rect(0, 0,
						trackDrawable.getIntrinsicWidth(), trackDrawable.getIntrinsicHeight());
				// The background spans its own width and the track height minus 20, shifted down
				// 10 to leave equal margins.
				rect = new Rect(0, 0,
						this.backgroundDrawable.getIntrinsicWidth(),
						rect.height() - 20);
				this.backgroundDrawable.setBounds(rect);
				canvas.save();
				canvas.translate(0, 10);
				backgroundDrawable.draw(canvas);
				canvas.restore();
			}
			Rect rect = new Rect(0, 0,
					trackDrawable.getIntrinsicWidth(), trackDrawable.getIntrinsicHeight());
			// Fill length, e.g. a 220-pixel-tall track at progress 50 gives (220 - 20) * 50 / 100
			// = 100.
			passed = (rect.height() - 20) * this.progress / this.maxProgress;
			Rect progressRect = new Rect(0, 0, 
					progressDrawable.getIntrinsicWidth(), 
					progressDrawable.getIntrinsicHeight());
			int i = progressRect.height();
			// Drawn only when the fill is at least the drawable's own height; shorter fills are
			// logged and skipped.
			if (passed >= progressRect.height()) {
				progressRect = new Rect(0, 0, 
						progressDrawable.getIntrinsicWidth(), 
						passed);
				progressDrawable.setBounds(progressRect);
				canvas.save();
				// Anchored 10 pixels above the track's bottom so the fill rises from there; with
				// the 220 track and a 100 fill it starts at y 110.
				canvas.translate(0, rect.height() - 10 - progressRect.height());
				progressDrawable.draw(canvas);
				canvas.restore();
			} else {
				Log.e("xxx", "passed:" + passed + ";i:" + i);
			}
			
		} else if (LinearLayout.VERTICAL == orientation) {
			
			// In the VERTICAL case the bar grows rightward along the track's width, starting 10
			// pixels in.
			if (this.backgroundDrawable != null) {
				Rect rect = new Rect(0, 0,
						trackDrawable.getIntrinsicWidth(), trackDrawable.getIntrinsicHeight());
				// The background is the track width minus 20 wide, at full track height, shifted
				// right 10.
				rect = new Rect(0, 0,
						this.trackDrawable.getIntrinsicWidth() -20,
						rect.height());
				this.backgroundDrawable.setBounds(rect);
				canvas.save();
				canvas.translate(10, 0);
				backgroundDrawable.draw(canvas);
				canvas.restore();
			}
			
			Rect rect = new Rect(0, 0,
					trackDrawable.getIntrinsicWidth(), trackDrawable.getIntrinsicHeight());
			// E.g. a 300-pixel-wide track at progress 25 gives (300 - 20) * 25 / 100 = 70.
			passed = (rect.width() - 20) * this.progress / this.maxProgress;
			Rect progressRect = new Rect(0, 0, 
					progressDrawable.getIntrinsicWidth(), 
					progressDrawable.getIntrinsicHeight());
			int i = progressRect.width();
			if (passed >= progressRect.width()) {
				progressRect = new Rect(0, 0, 
						passed,
						progressDrawable.getIntrinsicHeight());
				progressDrawable.setBounds(progressRect);
				canvas.save();
				canvas.translate(10, 0);
				progressDrawable.draw(canvas);
				canvas.restore();
			} else {
				Log.e("xxx", "passed:" + passed + ";i:" + i);
			}
			
		}
		
		super.dispatchDraw(canvas);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// DPAD_DOWN raises progress and DPAD_UP lowers it, and both are reported as handled. Other
		// keys go to super.
		if (KeyEvent.KEYCODE_DPAD_DOWN == keyCode) {
			progress += 1;
			this.setProgress(progress);
			Log.e("xxx", "KEYCODE_DPAD_DOWN:" + progress);
			
		} else if (KeyEvent.KEYCODE_DPAD_UP == keyCode) {
			progress -= 1;
			this.setProgress(progress);
			Log.e("xxx", "KEYCODE_DPAD_UP:" + progress);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Either known dimension makes the track's size the view's size, whatever the parent asks
        // for.
        if ((-1 != drawableWidth) || (-1 != drawableHeight)) {
	        setMeasuredDimension(drawableWidth, drawableHeight);
        } else {
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
