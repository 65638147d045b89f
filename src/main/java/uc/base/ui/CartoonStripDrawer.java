/*
 * Draws a horizontal strip of item drawables left to right, each with a badge centred on it,
 * optional separators between items, an optional footer after the last one, and a marker over the
 * selected item. setDrawables supplies the drawables and sizes the component, and indexAt and draw
 * rely on those arrays. onSelectionEvent maps an x coordinate to an item. slideIn and slideOut
 * start a horizontal TranslateAnimation, and needsInvalidate copies its current x translation into
 * scrollOffset, which draw applies to the whole strip.
 */
package uc.base.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import uc.uibase.UIComponent;

public final class CartoonStripDrawer extends UIComponent
{
    /**
     * Parallel to items: badge i is centred on item i in draw, so it needs at least as many
     * entries as items.
     */
    Drawable[] badges = null;
    Drawable[] items = null;
    Drawable selectedMarker = null;
    /**
     * -1 means no selection; a value equal to an item index makes draw put selectedMarker over
     * that item, so the marker must be set then.
     */
    int selectedIndex = -1;
    Drawable separator = null;
    Drawable footer = null;
    private Animation animation = null;
    /**
     * Horizontal shift in pixels applied to the whole strip in draw; set by slideIn, slideOut and
     * scrollToEnd, and by needsInvalidate while an animation runs.
     */
    private int scrollOffset = 0;
    Animation.AnimationListener animationListener = null;

    /**
     * Walks the items summing intrinsic widths and returns the first index whose running right
     * edge lies beyond x. Example: widths 40, 40, 40 and x = 95 give 2, since 95 is not below 80
     * but is below 120. An x past the end returns the last index, and an empty array returns 0.
     */
    public final int indexAt(int x)
    {
        int lastIndex = 0;
        int leftBound = 0;
        for (int index=0; index < this.items.length; index++) {
      	  	int maxWidth  = this.items[index].getIntrinsicWidth();
      	  	leftBound  +=  maxWidth;
         
      	  	if(x < leftBound)
      	  		return index;
      	  if (index == this.items.length-1)
            {
                lastIndex = index;
            }
        }
        return lastIndex;
    }

    public final void slideIn()
    {
        this.scrollOffset = 0;
        // Runs x from width pixels back to 0; these are absolute deltas, so the zero sizes passed
        // to initialize do not change them.
        this.animation = new TranslateAnimation(this.width, 0.0F, 0.0F, 0.0F);
        this.animation.initialize(0, 0, 0, 0);
        this.animation.setDuration(300L);
        this.animation.start();
        invalidateRoot();
        // Attaching the listener after start() still delivers its callbacks, because Animation
        // reports start and end from getTransformation, which needsInvalidate calls.
        this.animation.setAnimationListener(this.animationListener);
    }

    /**
     * Event 0 selects the item under x and event 1 clears the selection; other codes are ignored.
     * Both handled codes redraw the component.
     */
    public final void onSelectionEvent(int event, int x)
    {
        switch (event)
        {
        default:
            return;
        case 1:
            this.selectedIndex = -1;
            invalidate();
            return;
        case 0:
        	this.selectedIndex = indexAt(x);
            invalidate();
            return;
        }

    }

    @Override
    public final void draw(Canvas canvas)
    {
    	drawBackground(canvas);
        // Only the background is drawn until both item and badge arrays are set.
        if ((this.badges == null) || (this.items == null))
            return;
        canvas.translate(this.scrollOffset, 0.0F);
        // Left edge of the current item within the strip: the widths of earlier items plus one
        // separator width per gap already passed.
        int j=0;
        for (int i=0; i < this.items.length; i++ )
      	    {
          	  	// Each item gets its own save/restore and is translated by j from the strip
          	  	// origin, so separator and footer translations do not carry over to the next item.
          	  	canvas.save();
                Drawable d = this.items[i];
	            Rect rect = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                canvas.translate(j, 0.0F);
          	  	j +=   rect.width();
  	            d.setBounds(new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()));
  	            d.draw(canvas);
            	if (i == this.selectedIndex)
            	    {
            		    canvas.save();
            		    Rect markerRect = new Rect(0, 0, this.selectedMarker.getIntrinsicWidth(), this.selectedMarker.getIntrinsicHeight());
            		    this.selectedMarker.setBounds(markerRect);
            		    canvas.translate(rect.exactCenterX() - markerRect.exactCenterX(), rect.exactCenterY() - markerRect.exactCenterY());
            		    this.selectedMarker.draw(canvas);
            		    canvas.restore();
            	    }           	
	            Drawable badge = this.badges[i];
	            Rect badgeRect = new Rect(0, 0, badge.getIntrinsicWidth(), badge.getIntrinsicHeight());
	            canvas.save();
	            badge.setBounds(badgeRect);
	            // Centres the badge on the item, as is done for the marker: a 40x30 item and a
	            // 20x10 badge give a shift of (20 - 10, 15 - 5) = (10, 10).
	            canvas.translate(rect.exactCenterX() - badgeRect.exactCenterX(), rect.exactCenterY() - badgeRect.exactCenterY());
            	badge.draw(canvas);
            	canvas.restore();
            	if ((i != this.items.length - 1) && (this.separator != null))
                {
               	    Rect separatorRect = new Rect(0, 0, this.separator.getIntrinsicWidth(), this.separator.getIntrinsicHeight());
               	    this.separator.setBounds(separatorRect);
               	    // The canvas is still at the item origin, so this places the separator
               	    // directly after the item's right edge.
               	    canvas.translate(d.getIntrinsicWidth(), 0.0F);
               	    this.separator.draw(canvas);
               	    j+=this.separator.getIntrinsicWidth();
                }
            	// The footer sits after the last item in the same way, and its width is added to
            	// j.
            	if ((i == this.items.length - 1) && (this.footer != null))
            	{
   	                this.footer.setBounds(new Rect(0, 0, this.footer.getIntrinsicWidth(), this.footer.getIntrinsicHeight()));
                    canvas.translate(d.getIntrinsicWidth(), 0.0F);
                	j+=this.footer.getIntrinsicWidth();
	                this.footer.draw(canvas);
            	}
            	canvas.restore();
            }

    }

    public final void setAnimationListener(Animation.AnimationListener animationListener)
    {
        this.animationListener = animationListener;
        if (this.animation != null)
          this.animation.setAnimationListener(animationListener);
    }

    /**
     * Stores the drawables and, when models is non-null, sizes the component: width is the sum of
     * the item widths, plus one separator per gap, plus the footer; height is the tallest of all
     * of them. Example: three 40 px items, a 2 px separator and a 10 px footer give 120 + 4 + 10 =
     * 134. With models null, the old items and size stay.
     */
    public final void setDrawables(Drawable[] models, Drawable[] badges, Drawable selectedMarker, Drawable separator, Drawable footer)
    {
        this.badges = badges;
        this.selectedMarker = selectedMarker;
        this.separator = separator;
        this.footer = footer;

    	if (models != null)
        {
    	    this.width=0;
    	    this.height=0;
    	    this.items = models;
    	    for (int i=0; i < this.items.length; i++ )
    	    {
        	    Drawable item = this.items[i];
        	    this.width += item.getIntrinsicWidth();
        	    this.height = (Math.max(this.height, item.getIntrinsicHeight()));
               }
    	    if (this.separator != null)
    	    {
       	      this.width+=this.separator.getIntrinsicWidth()*(this.items.length-1);
       	   	  this.height=(Math.max(this.height, this.separator.getIntrinsicHeight()));
       	    }
    	    if (this.footer != null)
       	    {
       	        this.width+=this.footer.getIntrinsicWidth();
       	   	    this.height=(Math.max(this.height, this.footer.getIntrinsicHeight()));
       	    }
    	    
            invalidate();
        }
    }

    public final void slideOut()
    {
        // Starts at -width; the animation then runs x from 0 to width, and needsInvalidate
        // overwrites this offset on each check.
        this.scrollOffset = (-this.width);
        this.animation = new TranslateAnimation(0.0F, this.width, 0.0F, 0.0F);
        this.animation.initialize(0, 0, 0, 0);
        this.animation.setDuration(300L);
        this.animation.start();
        invalidateRoot();
        this.animation.setAnimationListener(this.animationListener);
    }

    @Override
    protected final boolean needsInvalidate()
    {
        boolean bNeeded=false;
        if (this.animation != null)
        {
            Transformation transformation = new Transformation();
            float[] matrix = new float[9];
            bNeeded = this.animation.getTransformation(System.currentTimeMillis(), transformation);
            transformation.getMatrix().getValues(matrix);
            this.scrollOffset =(int) matrix[2];
        }
        if (!bNeeded)
            this.animation = null;
        return bNeeded;
    }

    public final void scrollToEnd()
    {
    	  // Shifts the strip right by its full width; it only sets the offset, and nothing here
    	  // triggers a redraw.
    	  this.scrollOffset = this.width;
    }
}
