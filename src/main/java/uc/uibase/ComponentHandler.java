/*
 * Runs the delayed long-press check for one UIComponent: when LONG_CLICK arrives and the touch has
 * not moved, hasSelectListener is asked at the recorded down point, and a true result marks the
 * component longPressed.
 */
package uc.uibase;

import android.os.Handler;
import android.os.Message;

final class ComponentHandler extends Handler {

    public static final int LONG_CLICK = 4097;
    final UIComponent component;

    ComponentHandler(UIComponent uiComponent) {
        this.component = uiComponent;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case LONG_CLICK:
            if (!component.moved) {
                if (component.hasSelectListener(component.downX,
                        component.downY))
                    component.longPressed = true;
            }
        }
    }
}
