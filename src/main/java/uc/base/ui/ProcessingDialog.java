/*
 * Full-screen message dialog that the back key cannot dismiss. It inflates the processing layout
 * as its content view. setMessage and setTitle both write into the same text view, so whichever is
 * called last wins.
 */
package uc.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import uc.ucphotoshot.R;

public final class ProcessingDialog extends Dialog {
	 private RelativeLayout layout;
	
	  public ProcessingDialog(Context context) {
		    super(context, R.style.customdialog);
	      layout = (RelativeLayout )LayoutInflater.from(context).inflate(R.layout.oper_dlg_processing, null);
	    setContentView(layout);
	    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  }

	  public final void setMessage(String str) {
		  ((TextView)layout.findViewById(R.id.textView1)).setText(str);
	  }
	  
	  /**
	   * Consuming BACK here and in onKeyUp keeps the default handling from cancelling the dialog;
	   * other keys pass through.
	   */
	  public final boolean onKeyDown(int keyCode, KeyEvent event){
	        if(KeyEvent.KEYCODE_BACK == keyCode){  
	            return true;  
	        } else {  
	            return super.onKeyDown(keyCode, event);  
	        }  
	    }
	  
	  public final boolean onKeyUp(int keyCode, KeyEvent event){
	        if(KeyEvent.KEYCODE_BACK == keyCode){  
	            return true;  
	        } else {  
	            return super.onKeyUp(keyCode, event);  
	        }  
	    }
	  
	   /**
	    * Overrides Dialog.setTitle(int) to fill the message text view rather than the window
	    * title.
	    */
	   public final void setTitle(int resid) {
		     ((TextView)layout.findViewById(R.id.textView1)).setText(resid);
		}  
	  
	
}
