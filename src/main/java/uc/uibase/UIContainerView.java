/*
 * Android View hosting one UIComponent tree: with a component set, drawing, key, touch and size
 * changes are forwarded to it; without one, the View defaults run.
 */
package uc.uibase;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public abstract class UIContainerView extends View {

    protected UIComponent component;

    public UIContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setComponent(UIComponent component) {
        this.component = component;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // render rather than draw, so the tree's needsInvalidate can request another frame.
        if (component == null)
            super.onDraw(canvas);
        else
            component.render(canvas);
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Key down and key up both go to onKey, which reads the action from the event itself.
        if (component == null)
            return super.onKeyDown(key, event);
        else
            return component.onKey(event);
    }

    @Override
    public boolean onKeyUp(int key, KeyEvent event) {
        if (component == null)
            return super.onKeyUp(key, event);
        else
            return component.onKey(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // The whole view area becomes the component's surface and its size.
        if (component != null)
            component.setSurfaceSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (component == null)
            return super.onTouchEvent(e);
        else {
            // The byte cast keeps the low eight bits, the action without its pointer index;
            // coordinates are truncated to whole pixels.
            byte action = (byte) e.getAction();
            int x = (int) e.getX();
            int y = (int) e.getY();
            return component.onTouch(action, x, y);
        }
    }

}
