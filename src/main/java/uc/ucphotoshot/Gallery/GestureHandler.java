/*
 * Works directly on GridViewSpecial's package fields. A tap selects and reports the cell under it,
 * and a drag scrolls by the vertical distance. A fling stores a new Scroller in view.scroller and
 * invalidates, and the next onDown clears it again.
 */
package uc.ucphotoshot.Gallery;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

/**
 * Turns the grid's touch gestures into selection, scrolling and flinging.
 */
final class GestureHandler implements GestureDetector.OnGestureListener {

    final GridViewSpecial view;

    GestureHandler(GridViewSpecial view) {
        this.view = view;
    }

    public final boolean onDown(MotionEvent e) {
        // A touch stops a running fling.
        view.scroller = null;
        return true;
    }

    public final void onShowPress(MotionEvent e) {
    }

    public final boolean onSingleTapUp(MotionEvent e) {
        int index = view.indexAt(e.getX(), e.getY());
        // Indices outside 0 to itemCount - 1 are ignored, so a tap past the last item does
        // nothing.
        if (index >= 0 && index < view.itemCount) {
            view.select(index);
            view.selectionListener.onItemClicked(index);
        }
        return true;
    }

    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Only the vertical distance is used; horizontal movement is dropped.
        view.scrollBy(0, (int) distanceY);
        view.invalidate();
        return true;
    }

    public final void onLongPress(MotionEvent e) {
    }

    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Scroller scroller = new Scroller(view.getContext());
        // Velocity is negated because an upward finger motion (negative velocity) must raise
        // scrollY. The bounds fix x at 0 and keep y within 0 to contentHeight.
        scroller.fling(0, view.getScrollY(), 0, -(int) velocityY, 0, 0, 0, view.contentHeight);
        view.scroller = scroller;
        view.invalidate();
        return true;
    }
}
