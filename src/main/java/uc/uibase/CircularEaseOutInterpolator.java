/*
 * Maps animation progress t to sqrt(1 - (t - 1)^2), a circular ease-out curve that starts fast and
 * settles at 1.
 */
package uc.uibase;

import android.view.animation.Interpolator;

public final class CircularEaseOutInterpolator implements Interpolator {
    final FlingListView view;

    public CircularEaseOutInterpolator(FlingListView view) {
        this.view = view;
    }

    @Override
    public final float getInterpolation(float input) {
        return (float)Math.sqrt(1.0F - --input * input);
    }
}
