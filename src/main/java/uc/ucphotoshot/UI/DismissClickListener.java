/*
 * Button handler that dismisses the AuthDialog it was built with on any click.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	DismissClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
   	  }
      
      @Override
      public final void onClick(View view) {
              dialog.dismiss();
      }
  }
