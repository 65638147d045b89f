/*
 * Listener for the dialog's signin_cancel button; it submits action 2, which closes the dialog and
 * leaves 2 for getAction.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class LoginCancelClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	  LoginCancelClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      /**
       * Sets action 2 first so it matches the submit(2) argument.
       */
      @Override
      public final void onClick(View view) {
              dialog.action = 2;
              dialog.submit(2);
      }
  }
