package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import uc.ucphotoshot.camera.ServerConfig;

/**
 * Wraps a LinearLayout and, while orientation is 0, draws and hit-tests its first child rotated by
 * -90 degrees.
 */
public class RotateLinearLayout extends LinearLayout {
	
	// true while detached from the window
	boolean			detached		= false;
	
	/**
	 * Stays 0 when built from XML, because that constructor never reads ServerConfig, so the
	 * rotated path is used.
	 */
	private int 	orientation 	= 0;
	
	// posts the delayed runnable after attaching:
	Handler			handler			= new Handler();
	Runnable		delayedRunnable	= new RotateLayoutRedrawer(this);
	
	/**
	 * construct a rotated-lineary-layout.
	 *   using this replace the usage of LinearLayout for rotating-layout.
	 */
	public RotateLinearLayout(Context context) {
		super(context);
		orientation = ServerConfig.getTopPageFlag(context);
		setBackgroundColor(0x66ffffff);
		setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		// Only the unrotated layout is centered; the rotated path places the child itself through
		// topX and topY.
		if(orientation != 0)
			setGravity(Gravity.CENTER);
	}
	
	/**
	 * construct a rotated-lineary-layout.
	 *   using this replace the usage of LinearLayout for rotating-layout.
	 */
	public RotateLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * override the original with hack to rotate 90.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Needs at least one child; getChildAt(0) is used for the offsets. Example: child 300x200
		// in a 480x800 view gives topX = 300 + (800 - 300) / 2 = 550 and topY = (480 - 200) / 2 =
		// 140.
		if(orientation == 0) {
			
			int			imgWidth 	= getChildAt(0).getWidth();
			int			imgHeight 	= getChildAt(0).getHeight();
	    	int			topX = imgWidth + (getHeight() - imgWidth)/2;
	    	int			topY = (getWidth() - imgHeight)/2;
			
	        canvas.save();
	        canvas.rotate(-90); 
	        canvas.translate(- topX, topY);
	        super.dispatchDraw(canvas);
	        canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}		
	}
	
	/**
	 * override the original with hack to rotate 90.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(orientation == 0) {
			float	x = event.getX();
			float	y = event.getY();
			
			int			imgWidth 	= getChildAt(0).getWidth();
			int			imgHeight 	= getChildAt(0).getHeight();
	    	int			topX = imgWidth + (getHeight() - imgWidth)/2;
	    	int			topY = (getWidth() - imgHeight)/2;

	    	// The offsets must match dispatchDraw so touches land where the child is drawn. A
	    	// touch at (100, 600) becomes (550 - 600, 100 - 140) = (-50, -40).
	    	event.setLocation(topX - y, x - topY);
		}
    	return super.dispatchTouchEvent(event);        
	}
	
	/**
	 * posts the delayed runnable once attached.
	 */
	@Override
	protected void onAttachedToWindow() {  
	       super.onAttachedToWindow();  
	       detached = false;
	       // Posted on every attach, after detached is cleared.
	       handler.postDelayed(delayedRunnable, 100); 
	} 
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		detached = true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
