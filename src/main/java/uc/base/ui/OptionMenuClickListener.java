package uc.base.ui;

import android.view.View;

final class OptionMenuClickListener implements View.OnClickListener {
	
	final UCOptionMenuView optionMenuView;
	
	OptionMenuClickListener(UCOptionMenuView ucoptionmenuview) {
		optionMenuView = ucoptionmenuview;
	}
	
	/**
	 * Passes every click, with the clicked view, to the owning menu view.
	 */
	public final void onClick(View view) {
		if (optionMenuView.clickListener != null)
			optionMenuView.clickListener.onClick(view);
	}
}
