/*
 * Routes each click from the option menu's views to UCHoriOptionMenuView's static dispatchClick,
 * together with the menu that owns this listener.
 */
package uc.base.ui;

import android.view.View;

/**
 * Every click is passed straight to the menu view's dispatchClick.
 */
final class HoriOptionMenuClickListener
    implements android.view.View.OnClickListener
{
	final UCHoriOptionMenuView optmenuView;

    public final void onClick(View view)
    {
    	// The owning menu is passed in because dispatchClick is static and gets no instance from
    	// the call.
    	UCHoriOptionMenuView.dispatchClick(optmenuView, view);
    }

    HoriOptionMenuClickListener(UCHoriOptionMenuView optionmenuView)
    {
    	optmenuView = optionmenuView;
    }
}
