package uc.ucphotoshot.UI;

import android.view.View;

final class ModeSwitchClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	ModeSwitchClickListener(AuthDialog dialog1) {
              super();
              dialog = dialog1;
  	  }
      
      /**
       * Sets mode 2 and submits the same value, exactly like ModeTwoClickListener.
       */
      @Override
      public final void onClick(View view) {
              dialog.mode = 2;
              dialog.submit(2);
      }
  }
