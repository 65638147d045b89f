/*
 * Component that holds children in order, draws them after its own background, and routes touches
 * and keys to them. selectedIndex is one-based: 0 means no child has key focus, n means
 * children.get(n - 1) has it, and a negative value is turned positive by the next up or down key.
 * The child hit on ACTION_DOWN is kept in touchedIndex for later events while it keeps handling
 * them, with points shifted into its frame; when it declines, the group handles the touch itself.
 * passThrough makes the group treat touches and keys as its own.
 */
package uc.uibase;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.Iterator;
import java.util.Vector;

public class UIGroup extends UIComponent {

    protected Vector children;
    protected int selectedIndex;
    /**
     * Offset subtracted from touch points before they reach the touched child; the default
     * findChildAt never writes it, so it stays {0, 0} unless an override fills it.
     */
    protected int[] childOffset;
    protected boolean passThrough;
    /**
     * -1 when no child owns the current gesture.
     */
    protected int touchedIndex;
    /**
     * When true, a child that declines an event keeps touchedIndex; nothing sets it true, since it
     * is private and left false.
     */
    private boolean keepTouchTarget;

    {
        children = new Vector();
        selectedIndex = 0;
        childOffset = new int[2];
        passThrough = false;
        touchedIndex = -1;
        keepTouchTarget = false;
    }

    private boolean dispatchTouch(byte action, int x, int y) {

        // Any touch clears key focus: the focused child returns to state 0 and selectedIndex to 0;
        // the bounds check skips an index past the end.
        int oldSelectedIndex = selectedIndex;
        if ((oldSelectedIndex > 0) && (children != null)) {
            if (oldSelectedIndex <= children.size()) {

                ((UIComponent) children.get(oldSelectedIndex - 1))
                        .setState((byte) 0);
                selectedIndex = 0;
            }
        }

        // on a down event, find the child under the touch point
        if (action == MotionEvent.ACTION_DOWN) {
            // Only the down event picks the target; move and up reuse touchedIndex, so a finger
            // leaving the child's bounds still reaches it.
            touchedIndex = findChildAt(x, y, childOffset);
        }

        boolean handled = false;
        if ((touchedIndex >= 0) && (children != null)
                && (touchedIndex <= (children.size() - 1))) {
            UIComponent touchedChild = (UIComponent) children
                    .get(touchedIndex);

            // Example: with childOffset {20, 40}, a touch at (25, 50) reaches the child as (5,
            // 10).
            int cx = x - childOffset[0];
            int cy = y - childOffset[1];

            // Nested groups get dispatchTouch directly, which skips their onTouch checks for
            // enabled and passThrough and its reset of moved and longPressed.
            if (touchedChild instanceof UIGroup) {
                handled = ((UIGroup) touchedChild).dispatchTouch(action,
                        cx, cy);
            } else {
                handled = touchedChild.onTouch(action, cx, y);
            }

            // When the child declines, the target is dropped so later events go to the group,
            // which also handles this one in its own coordinates.
            if (!handled) {
                if (!keepTouchTarget) {
                    touchedIndex = -1;
                }

                handled = handleTouch(action, x, y);
            } else {
                handled = true;
            }
        } else {
            handled = handleTouch(action, x, y);
        }
        return handled;
    }

    /**
     * The first child in list order whose bounds contain the point wins, so where children overlap
     * the earlier one, drawn underneath, gets the touch.
     */
    protected int findChildAt(int x, int y, int[] p) {
        if (children == null || children.size() == 0) {
            return -1;
        }

        for (Iterator it = children.iterator(); it.hasNext();) {
            UIComponent child = (UIComponent) it.next();
            if (child.getBounds().contains(x, y)) {
                return children.indexOf(child);
            }
        }
        return -1;
    }

    public final Vector getChildren() {
        return children;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawChildren(canvas);
    }

    /**
     * moved and longPressed are reset on down even when the group is disabled; a disabled group
     * then returns false and leaves the touch unconsumed.
     */
    @Override
    public boolean onTouch(byte action, int x, int y) {
        if (action == MotionEvent.ACTION_DOWN) {
            moved = false;
            longPressed = false;
        }

        if (!enabled) {
            return false;
        }

        if (passThrough)
            return handleTouch(action, x, y);

        return dispatchTouch(action, x, y);
    }

    /**
     * A disabled group consumes every key by returning true, unlike onTouch; otherwise the focused
     * child is asked first and handleKey runs only if it declines.
     */
    @Override
    public final boolean onKey(KeyEvent event) {

        if (!enabled) {
            return true;
        }

        boolean handled = false;
        if (!passThrough) {

            // let children handle it first
            if (selectedIndex > 0) {
                if (selectedIndex <= children.size()) {
                    if (children.get(selectedIndex - 1) != null) {
                        handled = ((UIComponent) children.get(selectedIndex - 1))
                                .onKey(event);
                    }
                }
            }
            if (!handled) {
                handled = handleKey(event);
            }
        } else {
            handled = handleKey(event);
        }

        return handled;
    }

    public final int getChildCount() {
        return this.children == null ? 0 : this.children.size();
    }

    /**
     * The parent is set before adding, so the child's invalidateRoot reaches this group's root.
     */
    public void addChild(UIComponent child) {
        child.setParent(this);
        this.children.add(child);
    }

    public boolean dispatchItemClick(int idx) {
        return notifyItemClick(idx);
    }

    /**
     * Up and down move key focus one child at a time, only on ACTION_DOWN; the key is then passed
     * to the newly focused child and the root repainted. At either end nothing moves but the key
     * still counts as handled. Other keys and key up return false, and any exception, such as an
     * index outside the list, is printed and reported as not handled.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        boolean handled = true;
        try {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (selectedIndex < 0) {
                        selectedIndex = -selectedIndex;
                        ((UIComponent) children.get(selectedIndex - 1))
                                .setState((byte) 1);
                        ((UIComponent) children.get(selectedIndex - 1))
                                .onKey(event);
                        invalidateRoot();
                    } else if (selectedIndex > 1) {
                        ((UIComponent) children.get(selectedIndex - 1))
                                .setState((byte) 0);
                        selectedIndex--;
                        ((UIComponent) children.get(selectedIndex - 1))
                                .setState((byte) 1);
                        ((UIComponent) children.get(selectedIndex - 1))
                                .onKey(event);
                        invalidateRoot();
                    }
                    break;
                // Example with three children: from 0, down focuses children.get(0); at 3, down
                // does nothing; at 1, up does nothing, so up never clears focus; -2 becomes 2 and
                // focuses children.get(1).
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    int size = children.size();
                    if (selectedIndex < 0) {
                        selectedIndex = -selectedIndex;
                        ((UIComponent) children.get(selectedIndex - 1))
                                .setState((byte) 1);
                        ((UIComponent) children.get(selectedIndex - 1))
                                .onKey(event);
                        invalidateRoot();
                    } else if (selectedIndex < size) {
                        if (selectedIndex > 0) {
                            ((UIComponent) children.get(selectedIndex - 1))
                                    .setState((byte) 0);
                        }

                        selectedIndex++;
                        ((UIComponent) children.get(selectedIndex - 1))
                                .setState((byte) 1);
                        ((UIComponent) children.get(selectedIndex - 1))
                                .onKey(event);
                        invalidateRoot();
                    }
                    break;

                default:
                    handled = false;
                }
            } else {
                handled = false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            handled = false;
        }

        if (handled)
            handled = true;

        return handled;
    }

    /**
     * Each child draws in its own coordinates: the canvas is moved to its position and restored
     * afterwards. Groups call draw directly, which skips render's repaint request.
     */
    protected void drawChildren(Canvas canvas) {

        if (children == null) {
            return;
        }

        Iterator it = children.iterator();
        // Children draw in list order, so later children paint over earlier ones.
        while (it.hasNext()) {
            UIComponent c = (UIComponent) it.next();

            canvas.save();
            Point p = c.getPosition();
            canvas.translate(p.x, p.y);
            if (c instanceof UIGroup) {
                UIGroup group = (UIGroup) c;
                group.draw(canvas);
            } else
                c.render(canvas);
            canvas.restore();
        }
    }

    /**
     * Index is zero-based, unlike selectedIndex; out of range gives null.
     */
    public final UIComponent getChild(int index) {
        if ((children != null) && (index >= 0) && (index < children.size())) {
            return (UIComponent) children.get(index);
        }
        return null;
    }
}
