/*
 * Base node of a drawn UI tree that is not built from Android views: each component keeps its
 * position, size, padding, paint and listeners, draws its background, and turns touch and key
 * events into press, click and long-press state. handleTouch records the down point and posts a
 * delayed LONG_CLICK message to its own ComponentHandler, then cancels it when the finger lifts,
 * moves beyond the slop or the event goes unclaimed. Repaints climb the parent chain through
 * invalidateRoot to the topmost component, whose listener is the one called. Key clicks need state
 * 1, which UIGroup gives to the child holding key focus.
 */
package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class UIComponent {

    /**
     * Distance in pixels a touch may drift from its down point before it counts as moved,
     * multiplied by Density.scale; at scale 2 the limit is 30.
     */
    protected static int touchSlop = 15;
    protected int posX;
    protected int posY;
    protected int surfaceWidth;
    protected int surfaceHeight;
    protected int width;
    protected int height;
    /**
     * UIGroup assigns 1 to the child it moves key focus to and 0 to the one it leaves; setState
     * repaints only on a change.
     */
    private byte state;
    protected Drawable background;
    protected int paddingLeft;
    protected int paddingRight;
    /**
     * Down point of the current press, or -1 when none is active; ComponentHandler reads it when
     * the long-press check fires.
     */
    protected int downX;
    protected int downY;
    /**
     * Set once a move leaves the slop; it blocks both the long-press check and the click on
     * release.
     */
    protected boolean moved;
    /**
     * Set by ComponentHandler; once true, later move and up events are consumed without any click
     * handling.
     */
    protected boolean longPressed;
    /**
     * True from ACTION_DOWN until the release or until an event goes unclaimed; a click needs it
     * still set on release.
     */
    private boolean pressed;
    protected boolean enabled;
    protected boolean clickable;
    private int zOrder;
    protected OnClickListener clickListener;
    protected OnItemClickListener itemClickListener;
    protected OnSelectListener selectListener;
    protected OnFocusListener focusListener;
    protected OnInvalidateListener invalidateListener;
    protected UIComponent parent;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so components must
     * be created on a looper thread such as the main thread.
     */
    private Handler handler;
    protected int paddingTop;
    protected int paddingBottom;
    protected Paint paint;

    {
        // Runs before every constructor, including subclass ones, so each component starts
        // enabled, not clickable and with no press in progress.
        state = 0;
        width = 0;
        height = 0;
        background = null;
        paddingLeft = 0;
        paddingRight = 0;
        downX = -1;
        downY = -1;
        moved = false;
        longPressed = false;
        pressed = false;
        enabled = true;
        clickable = false;
        zOrder = -1;
        clickListener = null;
        itemClickListener = null;
        selectListener = null;
        focusListener = null;
        invalidateListener = null;
        parent = null;
        paddingTop = 0;
        paddingBottom = 0;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handler = new ComponentHandler(this);
    }

    public final void setState(byte state) {
        if (this.state != state) {
            this.state = state;
            invalidateRoot();
        }
    }

    public void draw(Canvas canvas) {
        drawBackground(canvas);
    }

    public final void setBackground(Drawable bg) {
        background = bg;
    }

    public final void setParent(UIComponent parent) {
        this.parent = parent;
    }

    public final void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public final void setInvalidateListener(OnInvalidateListener listener) {
        invalidateListener = listener;
    }

    public boolean onTouch(byte action, int x, int y) {
        return handleTouch(action, x, y);
    }

    public boolean onKey(KeyEvent event) {
        return handleKey(event);
    }

    public void setSize(int w, int h) {
        this.width = w;
        this.height = h;
    }

    /**
     * needsInvalidate is read before drawing; while a subclass keeps returning true, every frame
     * requests the next one through the root.
     */
    public final void render(Canvas canvas) {
        boolean needsInvalidate = needsInvalidate();
        draw(canvas);
        if (needsInvalidate)
            invalidateRoot();
    }

    /**
     * Centre and Enter click only when the state is 1 and the component is clickable: key up
     * returns whether a click listener exists, key down returns false, and every other state falls
     * through to default.
     */
    public boolean handleKey(KeyEvent event) {
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
            if ((state == 1) && clickable) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    return hasClickListener(0, 0);
                } else {
                    return false;
                }
            }
        default:
            return false;
        }
    }

    public final void setZOrder(int zOrder) {
        this.zOrder = zOrder;
    }

    /**
     * Bounds start at 0,0 because UIGroup translates the canvas to the component's position before
     * drawing it.
     */
    public void drawBackground(Canvas canvas) {
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
    }

    protected boolean needsInvalidate() {
        return false;
    }

    /**
     * Default claim of a touch: only ACTION_DOWN on a clickable component; handleTouch cancels the
     * press for any other event that reaches this test.
     */
    public boolean shouldHandleTouch(byte action, int x, int y) {
        if (clickable) {
            if (action == MotionEvent.ACTION_DOWN) {
                return clickable;
            }
        }
        return false;
    }

    /**
     * ComponentHandler passes the down point, so a subclass can allow long presses only on parts
     * of itself.
     */
    protected boolean hasSelectListener(int x, int y) {
        return selectListener != null;
    }

    public final boolean notifyItemClick(int idx) {

        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, idx);
            return true;
        }
        return false;
    }

    protected boolean hasClickListener(int x, int y) {
        return clickListener != null;
    }

    public final void invalidate() {
        if (invalidateListener != null)
            invalidateListener.onInvalidate();
    }

    /**
     * UIContainerView calls this on every view resize; the component also takes the surface size
     * as its own.
     */
    public final void setSurfaceSize(int w, int h) {
        surfaceWidth = w;
        surfaceHeight = h;
        setSize(w, h);
    }

    /**
     * Only the topmost component's listener is called, so listeners on inner components are not
     * reached through this path.
     */
    public final void invalidateRoot() {
        UIComponent c = this;
        while (c.parent != null) {
            c = c.parent;
        }
        c.invalidate();
    }

    public final boolean hasFocusListener() {
        return focusListener != null;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final byte getState() {
        return state;
    }

    public final void resetPaddingTop() {
        paddingTop = 0;
    }

    public final void resetPaddingBottom() {
        paddingBottom = 0;
    }

    public final Point getPosition() {
        return new Point(posX, posY);
    }

    /**
     * Bounds are in the parent's coordinates, e.g. posX 10 and width 50 give left 10 and right 60;
     * UIGroup.findChildAt hit-tests against them.
     */
    public final Rect getBounds() {
        return new Rect(posX, posY, posX + width, posY + height);
    }

    public final boolean handleTouch(byte action, int x, int y) {
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            moved = false;
            longPressed = false;
            pressed = true;
            // The long-press message is posted right after this with a 700 ms delay; a release, an
            // out-of-slop move or an unclaimed event removes it first.
            this.downX = x;
            this.downY = y;
            // schedule the long-press check
            handler.sendMessageDelayed(handler
                    .obtainMessage(ComponentHandler.LONG_CLICK), 700);
            break;
        case MotionEvent.ACTION_UP:
            // Removing the pending check keeps a quick tap from turning into a long press.
            handler.removeMessages(ComponentHandler.LONG_CLICK);
            downX = -1;
            downY = -1;
            // pressed is copied before clearing, so the click test still sees whether this release
            // ends a press that was never cancelled.
            boolean p = pressed;
            pressed = false;
            // A long press consumes the release, so no click follows it.
            if (longPressed)
                return true;

            // Returns true only when a click listener exists; otherwise shouldHandleTouch rejects
            // ACTION_UP, which clears the press.
            if (!moved && p && clickable) {
                if (hasClickListener(x, y))
                    return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            if (longPressed)
                return true;
            // Example: touchSlop 15 at scale 1.5 gives 22.5; a down at (100,100) and a move to
            // (123,105) has dx 23, so the gesture counts as moved.
            boolean outsideSlopX = Math.abs(x - downX) > touchSlop * Density.scale;
            boolean outsideSlopY = Math.abs(y - downY) > touchSlop * Density.scale;
            if (outsideSlopX || outsideSlopY) {
                handler.removeMessages(ComponentHandler.LONG_CLICK);
                moved = true;
            } else {
                // Inside the slop a clickable component keeps the gesture and its pending long
                // press; a non-clickable one falls through and loses its press.
                if (clickable) {
                    if (clickable)
                        return true;
                }
            }
            break;
        }

        // Any event not returned above ends here; an unclaimed event cancels both the long-press
        // check and the press.
        boolean handled = shouldHandleTouch(action, x, y);
        if (!handled) {
            handler.removeMessages(ComponentHandler.LONG_CLICK);
            pressed = false;
        }

        return handled;
    }
}
