/*
 * Click handler that gets the HistoryDb instance, then builds dialog 0 through
 * OperActivity.onCreateDialog and shows it directly rather than through showDialog.
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.ucphotoshot.Core.HistoryDb;

final class ShowDialogClickListener implements View.OnClickListener {
	final OperActivity activity;
	
	ShowDialogClickListener(OperActivity activity) {
              super();
              this.activity = activity;
  	}

      @Override
      public final void onClick(View v) {
              HistoryDb.getInstance(activity);
              activity.onCreateDialog(0).show();
      }
  }
