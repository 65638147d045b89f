/*
 * Interactive crop frame drawn over an image view. The frame is kept in image coordinates in
 * baseRect; imageMatrix maps it to view pixels, cached in cropRect, and imageBounds limits where
 * baseRect may go. setup must run before the other methods, because it creates the matrix, bounds,
 * aspect ratio and handle drawables they use. hitTest classifies a view point into an edge code (1
 * none, 2 left, 4 right, 8 top, 16 bottom, 32 inside, combined for corners), and handleMotion
 * takes that code with drag deltas to move or resize baseRect, clamp it, refresh cropRect and
 * invalidate the view. draw shades the view outside the frame and adds handles in Grow mode.
 */
package uc.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import uc.ucphotoshot.R;

public final class CropOverlay
{
    /**
     * Only Grow changes drawing: it adds the corner handles, or the circle indicator for a circle.
     */
    private ModifyMode modifyMode = ModifyMode.None;
    /**
     * When true, resizing keeps width to height at aspectRatio; setup turns it on for circles.
     */
    private boolean fixedAspect = false;
    private boolean circle = false;
    View view;
    /**
     * baseRect mapped to view pixels and rounded; it goes stale when imageMatrix or baseRect
     * change until updateCropRect or handleMotion refreshes it.
     */
    public Rect cropRect;
    private Drawable cornerHandle;
    private Drawable indicator;
    public Matrix imageMatrix;
    /**
     * Limits for baseRect in the same coordinates, built from the rectangle setup receives as
     * viewDrawingRect.
     */
    private RectF imageBounds;
    public RectF baseRect;
    /**
     * Width divided by height of baseRect as it was at setup.
     */
    private float aspectRatio;
    public boolean focused;
    boolean hidden;
    private final Paint focusedShadePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint();
    private Context context;

    public CropOverlay(View view, Context context)
    {
        this.view = view;
        this.context = context;
    }

    /**
     * Maps a copy of baseRect through imageMatrix, which yields the bounding box if the matrix
     * rotates, and rounds each edge to the nearest pixel.
     */
    private Rect computeCropRect() {
        RectF mapped = new RectF(this.baseRect.left, this.baseRect.top, this.baseRect.right, this.baseRect.bottom);
        this.imageMatrix.mapRect(mapped);
        return new Rect(Math.round(mapped.left), Math.round(mapped.top), Math.round(mapped.right), Math.round(mapped.bottom));
    }

    /**
     * Returns the edge code for a view point, using 20 px grab margins. For a circle, points
     * within 20 px of the ring get one edge chosen by the dominant axis: with centre (100, 100),
     * radius 50 and a touch at (160, 105), the distance of 60 is 10 from the ring and |dx| > |dy|
     * with dx > 0, so the result is 4 (right). Points inside the ring give 32 and points outside
     * give 1.
     */
    public final int hitTest(float x, float y)
    {
        Rect frame = computeCropRect();
        int ret=32;
        if(circle){
        	Log.e("crop_debug","mCircle=true");
        	float radiusX = x - frame.centerX();
  		  	float radiusY = y - frame.centerY();
  		  	double exactDistance =   Math.sqrt(radiusX * radiusX + radiusY * radiusY);
  		  	int     distance =   (int) exactDistance;
  		  	// The radius comes from the cached cropRect, while the centre comes from the freshly
  		  	// mapped frame.
  		  	int oldRadius=(int) (cropRect.width()/2);
  		  	int    ringDistance   =    Math.abs(distance - oldRadius);
  		  	if(ringDistance <= 20.0F){
  		  		if(Math.abs(radiusY)   >  Math.abs(radiusX)  ){
  		  			if(radiusY < 0.0F){
  		  				ret=8;//Top
  		  			}
  		  			else{
  		  				ret=16;//Bottom
  		  			}
  		  		}
  		  		else{
  		  			if(radiusX < 0.0F)
  		  				ret=2;//Left
  		  			else
  		  				ret=4; //Right
  		  		}
  		  	}
  		  	else{
  		  		if(distance < oldRadius){
            		ret=32;// Center
            	}
            	else{
            		ret=1; // None
            	}
  		  	}
        }
        else{
        	Log.e("crop_debug","mCircle!=true");
        	boolean withinY =  (y >= frame.top - 20.0F) && (y < frame.bottom + 20.0F );
        	boolean withinX = (x >= frame.left - 20.0F) && (x < frame.right + 20.0F ); 
            // Edge bits are OR-ed onto a base of 1, so any edge hit also carries bit 1: with a
            // frame of (100, 50, 300, 250), a touch at (105, 60) gives left 3, then top 3 | 8 =
            // 11. An edge counts only when the point also lies within the other axis's span
            // widened by 20 px.
            int leftMask  =  (Math.abs(frame.left - x) < 20.0F ) && (withinY)  ? 3:1; 
        	int rightMask    =  (Math.abs(frame.right - x) < 20.0F ) && (withinY)  ? leftMask|4:leftMask;
       	    int topMask  =  (Math.abs(frame.top - y) < 20.0F ) && (withinX)  ? rightMask|8:rightMask;
       	 	      ret   =  (Math.abs(frame.bottom - y) < 20.0F ) && (withinX)  ? topMask|16:topMask;
      	 	// With no edge near, a point inside the frame becomes 32 (move) and anything else
      	 	// stays 1.
      	 	if(ret == 1){
      	 		if (frame.contains((int) x, (int) y))
                {
                    ret = 32;
                }
      	 	}
        }
        return ret;
    }

    public final Rect getCropRect() {
        // Returns baseRect in image coordinates, truncating each edge toward zero instead of
        // rounding; this is not the view-space cropRect.
        return new Rect((int) this.baseRect.left, (int) this.baseRect.top, (int) this.baseRect.right, (int) this.baseRect.bottom);
    }

    /**
     * edge is a hitTest code and dx, dy are drag deltas in view pixels; code 1 does nothing, 32
     * moves the frame and any other code resizes it.
     */
    public final void handleMotion(int edge, float dx, float dy)
    {
    	float xRatio;
    	float yRatio;
        Rect r = computeCropRect();
        Log.i("handleMotion","rectWidth="+Integer.toString(r.width())+" rectHeight="+Integer.toString(r.height()));
        if (edge != 1)
            if (edge == 32)
            {
            	 	// Converts view pixels to image units: if baseRect is 400 wide and shows as
            	 	// 200 px, xRatio is 2, so a 10 px drag moves 20 units.
            	 	xRatio = this.baseRect.width() / r.width();
                	yRatio = this.baseRect.height() / r.height();
            	    dx *= xRatio;
            	    dy *= yRatio;
                    // The old on-screen rect is kept so the invalidated area covers both the old
                    // and the new position.
                    Rect invalidRect = new Rect(this.cropRect);
                    this.baseRect.offset(dx, dy);
                    // These two offsets push baseRect back inside imageBounds: the first moves it
                    // right or down if it crossed the left or top limit, the second moves it left
                    // or up if it crossed the right or bottom limit.
                    this.baseRect.offset(Math.max(0.0F, this.imageBounds.left - this.baseRect.left), Math.max(0.0F, this.imageBounds.top - this.baseRect.top));
                    this.baseRect.offset(Math.min(0.0F, this.imageBounds.right - this.baseRect.right), Math.min(0.0F, this.imageBounds.bottom - this.baseRect.bottom));
                    this.cropRect = computeCropRect();
                    invalidRect.union(this.cropRect);
                    invalidRect.inset(-10, -10);
                    this.view.invalidate(invalidRect);
            }
            else
            {
                // Horizontal movement counts only when a left or right bit (mask 6) is set, and
                // vertical movement only for top or bottom (0x18 = 24).
                if ((edge & 6) == 0)
                    dx = 0.0F;
                if ((edge & 0x18) == 0)
                    dy = 0.0F;
                Log.i("handleMotion","CropWidth="+Float.toString(this.baseRect.width())+" CropHeight="+Float.toString(this.baseRect.height()));
                xRatio = this.baseRect.width() / r.width();
            	yRatio = this.baseRect.height() / r.height();
            	dx *= xRatio;
            	dy *= yRatio;
            	Log.i("handleMotion","xRatio="+Float.toString(xRatio)+" yRatio="+Float.toString(yRatio));
                // Negated for left and top so that dragging outward gives a positive delta, which
                // means growth.
                if ((edge & 2) != 0)
                    dx = -dx;
                if ((edge & 8) != 0)
                    dy = -dy;
                // With a fixed aspect the other axis follows: dy = dx / aspectRatio, or dx = dy *
                // aspectRatio when only dy moved.
                if (this.fixedAspect)
                    if (dx != 0.0F)
                        dy = dx / this.aspectRatio;
                    else if (dy != 0.0F)
                        dx = dy * this.aspectRatio;
                
                RectF r2 = new RectF(this.baseRect);
                Log.e("cropui", "dx="+Float.toString(dx));
                Log.e("cropui", "dy="+Float.toString(dy));
                Log.e("cropui", "width="+Float.toString(r2.width()));
                Log.e("cropui", "height="+Float.toString(r2.height()));
                // A shrink that would leave width or height below 100 image units is ignored
                // entirely; the factor 2 is there because inset moves both sides.
                if (!((dx < 0.0F) && (r2.width() + 2.0F * dx < 100))&&
                	!((dy < 0.0F) && (r2.height() + 2.0F * dy < 100))){
	                // Growth is capped at the bounds: width 700, bounds 800 and dx 80 would give
	                // 860, so dx becomes (800 - 700) / 2 = 50.
	                if ((dx > 0.0F) && (r2.width() + 2.0F * dx > this.imageBounds.width()))
	                {
	                    dx = (this.imageBounds.width() - r2.width()) / 2.0F;
	                    if (this.fixedAspect)
	                        dy = dx / this.aspectRatio;
	                }
	                if ((dy > 0.0F) && (r2.height() + 2.0F * dy > this.imageBounds.height()))
	                {
	                    dy = (this.imageBounds.height() - r2.height()) / 2.0F;
	                    if (this.fixedAspect)
	                        dx = dy * this.aspectRatio;
	                }
	                // A negative inset grows each side by dx and dy, so the frame stays centred on
	                // the old rect.
	                r2.inset(-dx, -dy);
	                // Enforces a minimum of 25 units wide, and 25 tall, or 25 / aspectRatio tall
	                // with a fixed aspect, growing evenly about the centre.
	                if (r2.width() < 25.0F)
	                    r2.inset(-(25.0F - r2.width()) / 2.0F, 0.0F);
	                if (this.fixedAspect)
	                {
	                    float width = 25.0F / this.aspectRatio;
	                    if (r2.height() < width)
	                        r2.inset(0.0F, -(width - r2.height()) / 2.0F);
	                }
	                else if (r2.height() < 25.0F)
	                    r2.inset(0.0F, -(25.0F - r2.height()) / 2.0F);
	                // Shifts the result back inside imageBounds on each axis, checking the low
	                // side first.
	                if (r2.left < this.imageBounds.left)
	                    r2.offset(this.imageBounds.left - r2.left, 0.0F);
	                else if (r2.right > this.imageBounds.right)
	                    r2.offset(-(r2.right - this.imageBounds.right), 0.0F);
	                if (r2.top < this.imageBounds.top)
	                    r2.offset(0.0F, this.imageBounds.top - r2.top);
	                else if (r2.bottom > this.imageBounds.bottom)
	                    r2.offset(0.0F, -(r2.bottom - this.imageBounds.bottom));
	                // baseRect is the object passed to setup, so its owner sees the new value.
	                this.baseRect.set(r2);
	                this.cropRect = computeCropRect();
	                this.view.invalidate();
	            }
            }
    }

    /**
     * Draws nothing when hidden. When unfocused it strokes a black frame only; when focused it
     * shades the view outside the frame, then strokes the border on top.
     */
    public final void draw(Canvas canvas)
    {
    	if(hidden)
        {
            Log.i("draw","mHidden=true");
            return;
        }
        else{
	        canvas.save();
	        Path path = new Path();
	        
	        if (!this.focused)
	        {
	            Log.i("draw","NoFocus");
	            this.borderPaint.setColor(0xff000000);
	            canvas.drawRect(this.cropRect, this.borderPaint);
	            canvas.restore();
	        }
	        else{
	        Log.i("draw","hasFocus");
            Rect viewDrawingRect = new Rect();
            this.view.getDrawingRect(viewDrawingRect);
            if (this.circle)
            {
                Log.i("draw","mCircle=true");
                float cropWidth = cropRect.width();
                float cropHeight = cropRect.height();
                path.addCircle(this.cropRect.left + cropWidth / 2.0F,
                		cropHeight / 2.0F + this.cropRect.top,
                		cropWidth / 2.0F, Path.Direction.CW);
                borderPaint.setAntiAlias(true);
                borderPaint.setColor(0xffef04d6);
            }
            else
            {
                Log.i("draw","mCircle=false");
                path.addRect(new RectF(this.cropRect), Path.Direction.CW);
                this.borderPaint.setColor(0xffffffff);
                this.borderPaint.setAlpha(178);
            }
            // The DIFFERENCE clip keeps the shade out of the crop shape; the restore before
            // drawPath removes that clip so the border is not cut off.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(viewDrawingRect, this.focused ? this.focusedShadePaint : this.shadePaint);
            canvas.restore();
            canvas.drawPath(path, this.borderPaint);
            
            if (this.modifyMode == ModifyMode.Grow)
            {
                Log.i("draw","ModifyMode.Grow");
                if (this.circle)
                {
                    Log.i("draw","mCircle=true");
                    int intrinsicWidth = indicator.getIntrinsicWidth();
                    int intrinsicHeight = indicator.getIntrinsicHeight();
                    // Places the indicator at 45 degrees on the circle, up and to the right of the
                    // centre: radius 100 gives an offset of round(cos(pi/4) * 100) = 71 on each
                    // axis, and the drawable is centred on that point.
                    int i = (int)Math.round(Math.cos(0.7853981633974483) * (cropRect
                            .width() / 2.0));
                    int left = this.cropRect.left + this.cropRect
                            .width() / 2 + i - intrinsicWidth / 2;
                    int top = this.cropRect.top + this.cropRect
                            .height() / 2 - i - intrinsicHeight / 2;
                    this.indicator.setBounds(left, top, left + this.indicator.getIntrinsicWidth(), 
                    		top + this.indicator.getIntrinsicHeight());
                    this.indicator.draw(canvas);
                }
                else
                {
                	Log.i("draw","mCircle!=true");
                    // Draws four corner handles centred on the frame corners, with x shifted by 1
                    // px and the bottom by 3 px.
                    int CropRectleft = this.cropRect.left + 1;
                    int CropRectright = this.cropRect.right + 1;
                    int CropRecttop = this.cropRect.top;
                    int CropRectbottom = this.cropRect.bottom + 3;
                    int CornerWidth = this.cornerHandle.getIntrinsicWidth() / 2;
                    int CornerHeight = this.cornerHandle.getIntrinsicHeight() / 2;
                    cornerHandle.setBounds(CropRectleft - CornerWidth, CropRecttop - CornerHeight, CropRectleft + CornerWidth, CropRecttop + CornerHeight);
                    cornerHandle.draw(canvas);
                    cornerHandle.setBounds(CropRectright - CornerWidth, CropRecttop - CornerHeight, CropRectright + CornerWidth, CropRecttop + CornerHeight);
		            cornerHandle.draw(canvas);
		            cornerHandle.setBounds(CropRectleft - CornerWidth, CropRectbottom - CornerHeight, CropRectleft + CornerWidth, CropRectbottom + CornerHeight);
		            cornerHandle.draw(canvas);
		            cornerHandle.setBounds(CropRectright - CornerWidth, CropRectbottom - CornerHeight, CropRectright + CornerWidth, CropRectbottom + CornerHeight);
		            cornerHandle.draw(canvas);
                }
            }
        }
        }
    }

    /**
     * Copies imageMatrix but keeps a reference to baseRect. A circle turns on fixedAspect.
     * aspectRatio is taken from baseRect here and resizing keeps it. Also prepares the paints,
     * resets modifyMode to None and loads the two handle drawables.
     */
    public final void setup(Matrix imageMatrix, Rect viewDrawingRect, RectF baseRect, boolean circle, boolean fixedAspect)
    {
    	this.circle=circle;
    	if(this.circle)
    	{
    		fixedAspect = true;
    	}
        this.imageMatrix = new Matrix(imageMatrix);
        this.baseRect = baseRect;
        this.imageBounds = new RectF(viewDrawingRect);
        this.fixedAspect = fixedAspect;
        this.aspectRatio = this.baseRect.width() / this.baseRect.height();
        this.cropRect = computeCropRect();
        this.focusedShadePaint.setColor(0x72090909);
        this.shadePaint.setARGB(125, 50, 50, 50);
        this.borderPaint.setStrokeWidth(2.0F);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.modifyMode = ModifyMode.None;
        Resources resources = this.view.getResources();
        this.cornerHandle = resources.getDrawable(R.drawable.uc_crop);
        this.indicator = resources.getDrawable(R.drawable.uc_indicator_autocrop);
    }

    /**
     * Redraws only when the mode actually changes.
     */
    public final void setModifyMode(ModifyMode modifyMode)
    {
    	if (modifyMode != this.modifyMode)
        {
            this.modifyMode = modifyMode;
            this.view.invalidate();
        }
        return;
    }
    
    /**
     * Refreshes the cached view rect; call it after changing imageMatrix or baseRect from outside
     * so that draw and hitTest use current values.
     */
    public final void updateCropRect()
    {
    	  cropRect = computeCropRect();
          return;
    }
}
