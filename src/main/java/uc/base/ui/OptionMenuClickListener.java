/*
 * Forwards each click to the menu view's clickListener, read at click time; a null listener drops
 * the click.
 */
package uc.base.ui;

import android.view.View;

final class OptionMenuClickListener implements View.OnClickListener {
	
	final UCOptionMenuView optionMenuView;
	
	OptionMenuClickListener(UCOptionMenuView optionMenuView) {
		this.optionMenuView = optionMenuView;
	}
	
	public final void onClick(View view) {
		if (optionMenuView.clickListener != null)
			optionMenuView.clickListener.onClick(view);
	}
}
