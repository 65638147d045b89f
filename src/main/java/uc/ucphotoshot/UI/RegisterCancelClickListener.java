package uc.ucphotoshot.UI;

import android.view.View;

final class RegisterCancelClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	RegisterCancelClickListener(AuthDialog dialog1) {
              super();
              dialog = dialog1;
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
