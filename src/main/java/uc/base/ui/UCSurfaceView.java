/*
 * SurfaceView whose View-level drawing can be switched off with hide and on with show, and whose
 * measured size is 1x1 until setFixedSize supplies one.
 */
package uc.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class UCSurfaceView extends SurfaceView {

	int fixedWidth = -1;
	int fixedHeight = -1;
	boolean visible = true;
	
	public UCSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public UCSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void show()
	{
		visible = true;
	}
	
	public final void hide()
	{
		visible = false;
	}
	
	public final void setFixedSize(int width, int height)
	{
		fixedWidth = width;
		fixedHeight = height;
		// Marks the view for layout; the new size applies at the next measure pass.
		forceLayout();
	}
	
	@Override
	public void draw(Canvas canvas) {
		// When hidden, the view-level draw is skipped entirely; SurfaceView draws the surface's
		// own content separately.
		if(visible) {
			super.draw(canvas);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Both fields must still be -1 for the 1x1 size; otherwise the fixed values are reported
		// as they stand.
		if((-1 == fixedWidth) && (-1 == fixedHeight)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(1, 1);
		}
		else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(fixedWidth, fixedHeight);
		}
		
	}
}
