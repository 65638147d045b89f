/*
 * Listener for the signin_regcancel button; submitting 2 closes the dialog, so cancelling
 * registration reads the same through getAction as cancelling login.
 */
package uc.ucphotoshot.UI;

import android.view.View;

final class RegisterCancelClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	RegisterCancelClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      /**
       * Sets action 2 and submits the same value, exactly like LoginCancelClickListener.
       */
      @Override
      public final void onClick(View view) {
              dialog.action = 2;
              dialog.submit(2);
      }
  }
