package uc.base.ui;

import android.view.View;
import android.view.animation.Animation;

final class HoriCartoonHideListener
    implements android.view.animation.Animation.AnimationListener
{
	final UCHoriCartoonListView horiCartoon;

    /**
     * Hides the view only if it is still disabled when the animation ends. INVISIBLE keeps the
     * layout space.
     */
    public final void onAnimationEnd(Animation animation)
    {
        if (!horiCartoon.enabled)
        {
            horiCartoon.setVisibility(View.INVISIBLE);
        }
    }

    public final void onAnimationRepeat(Animation animation)
    {
    }

    public final void onAnimationStart(Animation animation)
    {
    }

    HoriCartoonHideListener(UCHoriCartoonListView horizontalList)
    {
        horiCartoon = horizontalList;
    }
}
