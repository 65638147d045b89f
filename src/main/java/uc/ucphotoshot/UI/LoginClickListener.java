package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import uc.ucphotoshot.R;

/**
 * An empty user id or password shows input_need and submits nothing. Whitespace-only values count
 * as non-empty.
 */
final class LoginClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	  LoginClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      @Override
      public final void onClick(View view) {
    	  //get user input
          EditText userIdEdit = (EditText)dialog.findViewById(R.id.userid);
          EditText pwdEdit = (EditText)dialog.findViewById(R.id.userpwd);
          CheckBox savePwdBox = (CheckBox)dialog.findViewById(R.id.savepwd);
          
          dialog.userId = userIdEdit.getText().toString();
          dialog.password = pwdEdit.getText().toString();
          
          //user name or password empty
          if (dialog.userId.length() == 0 || dialog.password.length() == 0)
          {
        	//show user name/password input error tip
     		TextView tipInfo = (TextView)dialog.findViewById(R.id.error);
     		if (tipInfo != null)
     		{
     			tipInfo.setVisibility(View.VISIBLE);
     			tipInfo.setText(dialog.context.getResources().getString(R.string.input_need));
     		}
          }
          else
          {          
	          //save password checked
	          dialog.savePassword = savePwdBox.isChecked();
	          
	          // savePassword is recorded only on a submit that passes the check. action is set to 1
	          // to match submit(1).
	          dialog.action = 1;
	          dialog.submit(1);        	  
          }
      }
  }
