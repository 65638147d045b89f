/*
 * Scrolling grid of image thumbnails: onLayout derives the columns, centring margin, row count and
 * scroll limit from the chosen cell size and view width, then builds a GridRenderer that paints
 * the visible rows. Nothing draws or handles input until activate() has been called and a layout
 * has run, since the other methods read the geometry and renderer set there. The image list,
 * loader and listeners must be set before that layout, because the renderer takes them when it is
 * built. Arrow keys move the selection, touches feed a GestureDetector, and a rounded stroke
 * outlines the selected cell while it is pressed.
 */
package uc.ucphotoshot.Gallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import uc.ucphotoshot.R;
import uc.ucphotoshot.Styleable;

public class GridViewSpecial extends View 
{
    /**
     * Count cached by setImageList; the row count, selection clamping and key moves all use it.
     */
    int itemCount;
    private final Handler handler;

    /**
     * Must be set before the first layout: onLayout, onKeyUp and scrollTo call it without a null
     * check.
     */
    SelectionListener selectionListener = null;
    private PositionListener positionListener = null;
    private ImageList imageList;
    private ImageLoader loader;

    /**
     * Index into sizes, so the default 1 picks the second preset.
     */
    private int sizeIndex = 1;
    private boolean laidOut = false;
    private int selected = -1;
    /**
     * Bit 1 is set while a touch is down and bit 2 while the centre key is held; the highlight
     * shows while either bit is set.
     */
    int pressFlags = 0;
    private boolean active = false;
    /**
     * Non-null only during an animated scroll started by select(); computeScroll drops it once the
     * animation ends.
     */
    Scroller scroller = null;
    private GestureDetector gestures;
    private GridRenderer renderer;

    private CellSize sizes[];
    private CellSize cellSize;
    private int columns;
    private int rowCount;
    /**
     * Largest allowed scroll offset, set by onLayout; it is negative when all rows fit, which pins
     * scrolling to 0.
     */
    int contentHeight;
    /**
     * Cell height plus spacing, the vertical distance from one row to the next.
     */
    private int rowPitch;

    private final Runnable redrawTask;
    private Bitmap selectBackground;
    /**
     * Rebuilt on each layout from one drawable in three states: 0 normal, 1 pressed, 2 focused and
     * selected.
     */
    public Bitmap[] cellBackgrounds = new Bitmap[3];

    /**
     * Posted on centre-key down after the long-press timeout, and removed on key up and in
     * release().
     */
    private final Runnable longPressTask;

    public GridViewSpecial(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        handler = new Handler();
        imageList = ImageManager.emptyImageList();
        redrawTask = new RedrawTask(this);
        longPressTask = new LongPressTask(this);

        setVerticalScrollBarEnabled(true);
        initializeScrollbars(context.obtainStyledAttributes(Styleable.VIEW));
        
        gestures = new GestureDetector(context, new GestureHandler(this));
        
        setFocusableInTouchMode(true);
        
        // The context must be an Activity, since the display metrics come from its window manager;
        // any other context throws ClassCastException.
        Activity activity = (Activity) getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Two presets picked by sizeIndex; onLayout takes width, height, spacing and leftEdge from
        // the chosen one.
        sizes = new CellSize[] {
        		new CellSize(67, 67, 8, metrics),
        		new CellSize(85, 85, 16, metrics),
        };
        selectBackground = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_select_back);
    }

    // Converts a size in dp to pixels for the given display.
    static int dpToPx(int dp, DisplayMetrics metrics)
    {
        // The product is truncated: density 1.5 and 67 dp give 100 px.
        return (int) (metrics.density * dp);
    }

    /**
     * Maps an item index to its cell rectangle in content coordinates, with spacing added on the
     * right and bottom. It needs columns and cellSize from onLayout, because columns is 0 before
     * then. Example: 4 columns, width 85, spacing 16, leftEdge 46 and rowPitch 101 put index 6 at
     * row 1, column 2, giving (248, 101, 349, 202).
     */
    private Rect getCellBounds(int position)
    {
        int rowIndex = position / columns;
        int colIndex = position - (columns * rowIndex);
        int left = cellSize.leftEdge + (colIndex * (cellSize.width + cellSize.spacing));
        int top = rowIndex * rowPitch;
        return new Rect(left, top, (cellSize.width + left) + cellSize.spacing, (cellSize.height + top) + cellSize.spacing);
    }

    private void updateVisibleRange()
    {
        // Finds the rows touching the viewport: scrollY 0, height 500, spacing 16 and pitch 101
        // give a first row of -16 / 101 = 0 by truncation and a last row of 483 / 101 + 1 = 5.
        int firstRow = (getScrollY() - cellSize.spacing) / rowPitch;
        int lastRow = (((getScrollY() + getHeight()) - cellSize.spacing) - 1) / rowPitch + 1;
        // Keeps firstRow within 0..rowCount-1 and lastRow within 0..rowCount, even when scrolled
        // past the ends or when there are no rows.
        firstRow = Math.max(Math.min(firstRow, rowCount - 1), 0);
        lastRow = Math.max(Math.min(lastRow, rowCount), 0);
        renderer.setVisibleRows(firstRow, lastRow);
    }

    /**
     * True only after activate() and a completed onLayout; release() clears active.
     */
    final boolean isReady()
    {
        return active && laidOut;
    }

    public final int getSelected()
    {
        return selected;
    }

    /**
     * Maps a view point to an item index, taking the row from y plus scroll and the column from x
     * clamped to the last column. E.g. x 160, y 150, scrollY 0, spacing 16, cell 85 and leftEdge
     * 46 give row 134 / 101 = 1 and column 114 / 101 = 1, so index 5 with 4 columns. The result is
     * not checked against itemCount.
     */
    final int indexAt(float x, float y)
    {
        int spacing = cellSize.spacing;
        int rowOffset = ((int) y + getScrollY() - spacing) / (cellSize.height + spacing);
        return (rowOffset * columns) + Math.min(columns - 1, ((int) x - cellSize.leftEdge) / (spacing + cellSize.width));
    }

    public final void setScrollFraction(float position)
    {
        // Position is a fraction of the scroll range: 0.5 with contentHeight 1000 scrolls to 500,
        // and scrollTo clamps anything outside 0..1.
        int offset = Math.round(contentHeight * position);
        scrollTo(0, offset);
    }

    public final void setSizeIndex(int sizeIndex)
    {
        // Only stores the index and requests no layout, so the new size applies at the next
        // onLayout.
        if(this.sizeIndex == sizeIndex) return;
        this.sizeIndex = sizeIndex;
    }

    public final void setPositionListener(PositionListener listener)
    {
        positionListener = listener;
    }

    public final void setSelectionListener(SelectionListener selectionListener)
    {
        this.selectionListener = selectionListener;
    }

    public final void setImageList(ImageList imageList)
    {
        // Only itemCount changes here; the renderer keeps the list it was built with until the
        // next onLayout.
        this.imageList = imageList;
        itemCount = this.imageList.getCount();
    }

    public final void setLoader(ImageLoader loader)
    {
        this.loader = loader;
    }

    public final void scrollToTop()
    {
        // Cell 0's top is always 0, so this scrolls to the very top, but getCellBounds needs a
        // completed layout.
        scrollTo(0, getCellBounds(0).top);
    }

    public final void select(int index)
    {
        if(selected == index) return;
        
        // Clamps to the last item; with no items this becomes -1, which clears the selection.
        selected = Math.min(index, itemCount - 1);
        if(selected != -1)
        {
            Rect rect = getCellBounds(selected);
            int top = getScrollY();
            int bottom = top + getHeight();
            if(rect.bottom > bottom)
            {
                scroller = new Scroller(getContext());
                // Scrolls down by the overshoot: a cell bottom at 700 with scrollY 0 and height
                // 500 animates 200 px over 200 ms.
                scroller.startScroll(getScrollX(), getScrollY(), 0, rect.bottom - getHeight() - getScrollY(), 200);
                // Applies the first step at once; computeScroll keeps invalidating until the
                // scroller finishes.
                computeScroll();
            } else
            {
                if(rect.top < top)
                {
                    scroller = new Scroller(getContext());
                    scroller.startScroll(getScrollX(), getScrollY(), 0, rect.top - getScrollY(), 200);
                    computeScroll();
                }
            }
        }
        invalidate();
    }

    public final void activate()
    {
        active = true;
        // onLayout skips all of its work until active is set, so a layout pass is requested here.
        requestLayout();
    }

    /**
     * Uses the same viewport test as select(), but jumps without animation and leaves the
     * selection unchanged.
     */
    public final void ensureVisible(int index)
    {
        Rect rect = getCellBounds(index);
        int top = getScrollY();
        int bottom = top + getHeight();
        if(rect.bottom > bottom)
        {
            scrollTo(0, rect.bottom - getHeight());
            return;
        }
        if(rect.top < top)
        {
            scrollTo(0, rect.top);
        }
    }

    public void computeScroll()
    {
        // Each call made during drawing advances the animation, applies its y through the clamping
        // scrollTo, and invalidates again until the animation ends.
        if(scroller != null)
        {
            boolean running = scroller.computeScrollOffset();
            scrollTo(0, scroller.getCurrY());
            if(running) invalidate(); else scroller = null;
        } else
        {
            super.computeScroll();
        }
    }

    protected int computeVerticalScrollRange()
    {
        // contentHeight plus the view height is the grid's full height (spacing plus all rows), so
        // the scrollbar thumb matches the visible share.
        return contentHeight + getHeight();
    }

    /**
     * Stops the pending long press, any animation and the renderer; the next onLayout after
     * activate() builds a new renderer.
     */
    public final void release()
    {
        handler.removeCallbacks(longPressTask);
        scroller = null;
        if(renderer != null)
        {
            renderer.stop();
            renderer = null;
        }
        // Clearing active is enough to make isReady() false until activate() is called again.
        active = false;
        selected = -1;
    }

    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if(!isReady()) return;
        // The renderer paints the thumbnails; this method adds only the press outline around the
        // selected cell.
        renderer.draw(canvas, getHeight(), getScrollY());
        if(selected != -1)
        {
            int rowIndex = selected / columns;
            int colIndex = selected - rowIndex * columns;
            int left = cellSize.leftEdge + (colIndex * (cellSize.width + cellSize.spacing));
            // The cell's image area starts one spacing below the row's top.
            int top = cellSize.spacing + rowIndex * rowPitch;
            if(pressFlags != 0)
            {
                // The outline hugs the thumbnail: a full-width thumbnail is centred vertically and
                // a narrower one horizontally; with no thumbnail the whole cell is outlined.
                Rect thumbRect = renderer.getThumbRect(rowIndex, colIndex);
                RectF pos = new RectF();
                if(thumbRect != null)
                {
                    pos.top = top;
                    pos.left = left;
                    if(thumbRect.width() == cellSize.width)
                    {
                        pos.right = pos.left + thumbRect.width();
                        pos.top = pos.top + (cellSize.height - thumbRect.height()) / 2;
                        pos.bottom = pos.top + thumbRect.height();
                    } else
                    {
                        pos.left = pos.left + (cellSize.width - thumbRect.width()) / 2;
                        pos.right = pos.left + thumbRect.width();
                        pos.bottom = pos.top + thumbRect.height();
                    }
                } else
                {
                    pos.top = top;
                    pos.left = left;
                    pos.right = pos.left + cellSize.width;
                    pos.bottom = pos.top + cellSize.height;
                }
                // Outset by 4 px on each side so the 4 px stroke, centred on the edge, stays 2 px
                // clear of the thumbnail.
                pos.top = pos.top - 4F;
                pos.bottom = pos.bottom + 4F;
                pos.left = pos.left - 4F;
                pos.right = pos.right + 4F;
                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(4F);
                p.setColor(0xff1880f7);
                canvas.drawRoundRect(pos, 3F, 3F, p);
            }
        }
        // Recomputed after each draw so the renderer knows which rows the current scroll position
        // shows.
        updateVisibleRange();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(!isReady())
            return false;
        int last = selected;
        if(last != -1)
            switch(keyCode)
            {
            // Right and left never wrap to another row, and right stops at the last item.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(last != itemCount - 1 && last % columns < columns - 1)
                    last++;
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Only the first event of a held key posts the long-press task, so key repeats
                // don't post it again.
                if(event.getRepeatCount() == 0)
                {
                    pressFlags |= 2;
                    handler.postDelayed(longPressTask, ViewConfiguration.getLongPressTimeout());
                }
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(last > 0 && last % columns != 0)
                    last--;
                break;

            case KeyEvent.KEYCODE_DPAD_UP:
                if(last >= columns)
                    last -= columns;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Down can land on the last item of a shorter final row: 10 items, 4 columns and
                // selection 7 give min(9, 11) = 9.
                last = Math.min(itemCount - 1, last + columns);
                break;

            default:
                return super.onKeyDown(keyCode, event);
            }
        else
            switch(keyCode)
            {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // Takes the first item of the row at the scroll offset, moving one row down if
                // that row is cut off at the top. E.g. scrollY 150, spacing 16, pitch 101 and 4
                // columns give row 1 and item 4, whose top 101 is above 150, so item 8 is chosen.
                int rowFirst = (getScrollY() - cellSize.spacing) / rowPitch * columns;
                Rect rect = getCellBounds(rowFirst);
                if(rect.top < getScrollY())
                    rowFirst += columns;
                // Clamped so a short grid still gets a valid index, or -1 when there are no items.
                last = Math.min(itemCount - 1, rowFirst);
                break;

            default:
                return super.onKeyDown(keyCode, event);
            }
        select(last);
        return true;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if(!isReady())
            return false;
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
        {   
            // Clears only bit 2, the centre-key flag. The long press is
            // cancelled before the click is reported. A selection listener must be set.
            pressFlags &= ~2;
            invalidate();
            handler.removeCallbacks(longPressTask);
            selectionListener.onItemClicked(selected);
            return true;
        } else
        {
            return super.onKeyUp(keyCode, event);
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        if(!active) return;
        
        cellSize = sizes[sizeIndex];
        int width = right - left;
        // Fits as many cells as possible with a gap between each: width 480, cell 85 and spacing
        // 16 give (480 - 85) / 101 + 1 = 4 columns.
        columns = (width - cellSize.width) / (cellSize.width + cellSize.spacing) + 1;
        // Centres the block of cells: 4 cells and 3 gaps take 388 px, so leftEdge = (480 - 388) /
        // 2 = 46, written into the shared preset.
        cellSize.leftEdge = (width - ((columns - 1) * cellSize.spacing + (columns * cellSize.width))) / 2;
        // Ceiling division: 10 items in 4 columns give 3 rows.
        rowCount = (itemCount + columns - 1) / columns;
        rowPitch = cellSize.spacing + cellSize.height;
        // Leading spacing plus all rows minus the view height: 3 rows of 101 plus 16 in an 800 px
        // view give -481, so there is no scrolling.
        contentHeight = cellSize.spacing + (rowCount * rowPitch) - (bottom - top);
        // Re-clamps the current offset in case the content or the view shrank.
        int scrollY = Math.max(0, Math.min(contentHeight, getScrollY()));
        if(scrollY != getScrollY())
        {
            scrollTo(getScrollX(), scrollY);
        }
        int cellW = cellSize.width;
        int cellH = cellSize.height;
        // Creates new bitmaps on every layout, each the size of one cell.
        for(int i = 0; i < cellBackgrounds.length; i++)
        {
            cellBackgrounds[i] = Bitmap.createBitmap(cellW, cellH, Bitmap.Config.ARGB_8888);
        }

        Drawable background = getResources().getDrawable(android.R.drawable.gallery_thumb);
        background.setBounds(0, 0, cellW, cellH);
        Canvas canvas = new Canvas();
        canvas.setBitmap(cellBackgrounds[0]);
        background.setState(EMPTY_STATE_SET);
        background.draw(canvas);
        canvas.setBitmap(cellBackgrounds[1]);
        background.setState(PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET);
        background.draw(canvas);
        canvas.setBitmap(cellBackgrounds[2]);
        background.setState(ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET);
        background.draw(canvas);
        // The old renderer is stopped before a replacement takes the current list, loader,
        // listener and geometry.
        if(renderer != null)
        {
            renderer.stop();
        }
        renderer = new GridRenderer(
        		handler, 
        		redrawTask, 
        		imageList, 
        		loader, 
        		positionListener, 
        		cellSize, 
        		columns, 
        		width, 
        		cellBackgrounds[0],
        		getContext());
        // Called before laidOut is set, so on the first layout isReady() is still false during
        // this callback.
        selectionListener.onLayoutComplete();
        updateVisibleRange();
        laidOut = true;
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        if(!isReady())
            return false;
        switch(event.getAction())
        {
        // Only bit 1 changes here, so a held centre key keeps the highlight.
        case MotionEvent.ACTION_DOWN:
            pressFlags |= 1;
            invalidate();
            break;

        case MotionEvent.ACTION_UP:
            pressFlags &= ~1;
            invalidate();
            break;
         default:
        }
        // Every event goes to the detector; returning true keeps this view receiving the rest of
        // the gesture.
        gestures.onTouchEvent(event);
        return true;
    }

    public void scrollBy(int xpos, int ypos)
    {
        // Goes through scrollTo so relative scrolls are clamped and reported as well.
        scrollTo(getScrollX() + xpos, getScrollY() + ypos);
    }

    public void scrollTo(int xpos, int ypos)
    {
        // Only y is clamped, to 0..contentHeight; x passes through unchanged.
        ypos = Math.max(0, Math.min(contentHeight, ypos));
        if(cellSize != null)
        {
            // Reports getScrollY() / contentHeight as read before super.scrollTo applies the new
            // offset.
            selectionListener.onScroll((float) getScrollY() / (float) contentHeight);
        }
        super.scrollTo(xpos, ypos);
    }
}
