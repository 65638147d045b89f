/*
 * Checks the registration form of an AuthDialog and submits it when every check passes. The checks
 * run in order, and only the first failure writes its message into the dialog's error view. A
 * gender must be picked and the name and password must be non-empty, the confirmation must equal
 * the password, and the password needs at least 6 characters. On success the accepted name,
 * password and gender are copied to the register fields before submit(5).
 */
package uc.ucphotoshot.UI;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import uc.ucphotoshot.R;

final class RegisterClickListener implements View.OnClickListener {
	final AuthDialog dialog;
	
	RegisterClickListener(AuthDialog dialog) {
              super();
              this.dialog = dialog;
  	  }
      
      @Override
      public final void onClick(View view) {
    	  //get user input
          EditText realnameEdit = (EditText)dialog.findViewById(R.id.realname);
          EditText passwordEdit = (EditText)dialog.findViewById(R.id.password);
          EditText confirmEdit = (EditText)dialog.findViewById(R.id.confirmpassword);
          
          RadioGroup rbgroup=(RadioGroup)dialog.findViewById(R.id.RadioGroup01);
          int id=rbgroup.getCheckedRadioButtonId();
          // With neither button checked, getCheckedRadioButtonId returns -1 and gender is not
          // assigned; the first check below rejects that case.
          if(id == R.id.RadioButton1)
          {
    	  	dialog.gender = "male";
          }
          else if(id == R.id.RadioButton2)
          {
        	  dialog.gender = "female";
          }
          
          dialog.realName = realnameEdit.getText().toString();
          dialog.password = passwordEdit.getText().toString();
          
          if (id == -1 || dialog.realName == null || dialog.realName.length() == 0 || dialog.password == null || dialog.password.length() == 0)
          {
        	//show user name/password input error tip
     		TextView tipInfo = (TextView)dialog.findViewById(R.id.error);
     		if (tipInfo != null)
     		{
     			tipInfo.setVisibility(View.VISIBLE);
     			tipInfo.setText(dialog.context.getResources().getString(R.string.filed_need));
     		}
          }
          //input two password not same
          else if (confirmEdit == null || passwordEdit == null || confirmEdit.getText().toString().compareTo(passwordEdit.getText().toString()) != 0)
          {
     		// Reached only when every field is filled. For example, password abc123 with
     		// confirmation abc124 stops here, and the length check never runs.
     		TextView tipInfo = (TextView)dialog.findViewById(R.id.error);
     		if (tipInfo != null)
     		{
     			tipInfo.setVisibility(View.VISIBLE);
     			tipInfo.setText(dialog.context.getResources().getString(R.string.pwd_check_error));
     		}
          }
          else if( passwordEdit.getText().length() < 6)
          {
     		// Length counts characters, so abcde is rejected and abcdef passes.
     		TextView tipInfo = (TextView)dialog.findViewById(R.id.error);
     		if (tipInfo != null)
     		{
     			tipInfo.setVisibility(View.VISIBLE);
     			tipInfo.setText(dialog.context.getResources().getString(R.string.error_pwd_short));
     		}
          }
          else
          {
              // action and the submit argument are both 5; the register fields keep copies of the
              // accepted values.
              dialog.action = 5;
              
              dialog.registerName = dialog.realName;
              dialog.registerPassword = dialog.password;
              dialog.registerGender = dialog.gender;

        	  dialog.submit(5);
          }
      }
  }
