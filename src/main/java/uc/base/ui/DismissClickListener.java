package uc.base.ui;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog given at construction when clicked.
 */
final class DismissClickListener implements View.OnClickListener {
	final UCPortraitOptionActivity activity;
	final Dialog dialog;
	
	DismissClickListener(UCPortraitOptionActivity ucportraitoptionactivity,Dialog dialog1) {
		activity = ucportraitoptionactivity;
		dialog = dialog1;
	}
	
	public final void onClick(View view) {
		dialog.dismiss();
	}

}
