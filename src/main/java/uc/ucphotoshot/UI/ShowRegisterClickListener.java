/*
 * Listener for the signin_register button; submitting action 3 closes the dialog so the dismissal
 * handler can tell the register form was asked for.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class ShowRegisterClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	ShowRegisterClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      /**
       * Sets action 3 first so it matches the submit(3) argument.
       */
      @Override
      public final void onClick(View view) {
              dialog.action = 3;
              dialog.submit(3);
      }
  }
