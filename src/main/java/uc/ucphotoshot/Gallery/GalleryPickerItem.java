/*
 * Image view that draws its picture and then, unless hidden is set, a state-aware frame over the
 * whole view and an optional overlay pinned to the bottom-right corner. Placement is computed
 * lazily on the first draw after a size change, which empties the cached bounds.
 */
package uc.ucphotoshot.Gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import uc.ucphotoshot.R;

public class GalleryPickerItem extends ImageView 
{
	private Rect bounds = new Rect();
	private Drawable frame;
	private Drawable overlay;
	public boolean hidden = false;
	
	public GalleryPickerItem(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public GalleryPickerItem(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		frame = getResources().getDrawable(R.drawable.frame_gallery_preview);
		// The callback lets the frame invalidate this view; verifyDrawable accepts it for that.
		frame.setCallback(this);
	}
	
	protected void drawableStateChanged()
	{
		super.drawableStateChanged();
		if(frame != null) frame.setState(getDrawableState());
	}
	
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if(hidden) return;
		if(bounds.isEmpty())
		{
			int width = getWidth();
			int height = getHeight();
			bounds.set(0, 0, width, height);
			frame.setBounds(bounds);
			if(overlay != null)
			{
				// E.g. a 24×24 overlay in a 100×80 view gets (76, 56, 100, 80).
				overlay.setBounds(width - overlay.getIntrinsicWidth(), height - overlay.getIntrinsicHeight(), width, height);
			}
		}
		frame.draw(canvas);
		if(overlay != null)
		{
			overlay.draw(canvas);
		}
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Empty bounds make the next onDraw place the frame and overlay for the new size.
		bounds.setEmpty();
	}
	
	protected boolean verifyDrawable(Drawable dr)
	{
		return super.verifyDrawable(dr) || dr == frame || dr == overlay;
	}
}
