package uc.base.ui;

import android.view.View;

/**
 * Every click is passed straight to the menu view's OnDismissItemClick.
 */
final class OptionMenuClickListener2
    implements android.view.View.OnClickListener
{
	final UCHoriOptionMenuView optmenuView;

    public final void onClick(View view)
    {
    	optmenuView.OnDismissItemClick(view);
    }

    OptionMenuClickListener2(UCHoriOptionMenuView optionmenuView)
    {
    	optmenuView = optionmenuView;
    }
}
