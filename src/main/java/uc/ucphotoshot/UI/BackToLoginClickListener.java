/*
 * Listener for the dialog's signin_back button: submitting action 4 closes the dialog, leaving 4
 * for getAction to report.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class BackToLoginClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	BackToLoginClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      /**
       * Sets action 4 first so it matches the submit(4) argument.
       */
      @Override
      public final void onClick(View view) {
              dialog.action = 4;
              dialog.submit(4);
      }
  }
