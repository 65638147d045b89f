/*
 * Shows a preview of a shot photo with a comment box and ok, cancel and share buttons, wired to
 * the upload task named by the task_id extra. The preview comes from the application's
 * previewBitmap when set, otherwise from the image path or the UCApp file name, and its
 * orientation picks the layout. The ok and cancel listeners share the task's handler from
 * UploadQueue. While commentTask is pending or running, touches and keys are consumed. On destroy,
 * the handler gets message 2 if state still holds its initial value.
 */
package uc.ucphotoshot.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.io.File;

import uc.base.ui.ListDialog;
import uc.base.ui.UCPortraitOptionActivity;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerUrls;

public class AddCommentActivity extends UCPortraitOptionActivity {
	private String imagePath;                   //< Image path
	private Bitmap previewBitmap;               //< Preview
	int taskId;
	Context context;
	/**
	 * Built in onCreate and shown by onCreateDialog for dialog id 3.
	 */
	ListDialog shareDialog=null; 
	ImageUploadTask commentTask;
	/**
	 * Set only through markShareListFilled.
	 */
	boolean shareListFilled=false;
	// UCApp mode extras
	boolean fromUcapp;
	String ucappFileName;
	String ucappBackupUrl;
	/**
	 * Returning true consumes the event, so no view sees it; once the task reaches FINISHED, or if
	 * none exists, normal dispatch resumes.
	 */
	@Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Swallow touch events while the comment task is pending or running
        boolean taskRunning=false;
        if (commentTask!=null&&(commentTask.getStatus()==AsyncTask.Status.PENDING||commentTask.getStatus()==AsyncTask.Status.RUNNING))
            taskRunning=true;

        if(!taskRunning){
            return super.dispatchTouchEvent(ev);
        }
        else
            return true;
    }
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
		// Static field shared across the app, overwritten with the app name on every creation.
		ServerUrls.APP_NAME = getApplicationContext().getResources().getString(R.string.app_name);
	      super.onCreate(savedInstanceState);
	      pendingMenuId=2;

	      this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

	      // Must run before setContentView, which every branch below calls.
	      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  Intent intent = getIntent();
		  imagePath = intent.getStringExtra("image_file_path");
		  taskId=intent.getIntExtra("task_id", 0);
		  context=this;
		  fromUcapp = intent.getBooleanExtra("extra_ucapp_call", false);
		  ucappFileName = intent.getStringExtra("extra_ucapp_filename");
		  ucappBackupUrl = intent.getStringExtra("extra_ucapp_backupurl");
		  
		  // The image path wins over the UCApp file name; with neither set, image stays null.
		  File image = null;
		  if(imagePath!=null && imagePath.length()>0)
			  image = new File(imagePath);
		  else if (ucappFileName != null && ucappFileName.length() > 0) {
			  image = new File(ucappFileName);
		  }
		  
		  // The application-wide bitmap takes precedence over the file; CropImageActivity stores
		  // its cropped result there.
		  if(((UCPhotoShotApplication)getApplication()).previewBitmap!=null){
			  previewBitmap = ((UCPhotoShotApplication)getApplication()).previewBitmap;
			  // Portrait bitmaps (width < height, e.g. 480x640) get add_comment_dlg2; square or
			  // landscape ones get add_comment_dlg.
			  if(previewBitmap!=null&&previewBitmap.getWidth()<previewBitmap.getHeight())
			  this.setContentView(R.layout.add_comment_dlg2);
			  else this.setContentView(R.layout.add_comment_dlg);
			  ImageView imageView = (ImageView)findViewById(R.id.imageview);
				imageView.setImageBitmap(((UCPhotoShotApplication)getApplication()).previewBitmap);
		  }
		  else if(image!=null&&image.exists()){
			  previewBitmap=FileUtils.loadBitmap(image.getAbsolutePath());
			  // A bitmap that fails to decode is null and falls to add_comment_dlg.
			  if(previewBitmap!=null&&previewBitmap.getWidth()<previewBitmap.getHeight())
			  this.setContentView(R.layout.add_comment_dlg2);
			  else this.setContentView(R.layout.add_comment_dlg);
			  ImageView imageView = (ImageView)findViewById(R.id.imageview);
				imageView.setImageBitmap(previewBitmap);
		  }
		
		  else this.setContentView(R.layout.add_comment_dlg);
		  shareDialog=new ListDialog(this);
		  UnderLineEditText editText=(UnderLineEditText)findViewById(R.id.editcomment);
		  if(editText!=null)
		  {
			  String username;
			  SessionManager sess=SessionManager.getInstance(context);
			  username = sess.getInstance(context).getUserName();
			  if(username==null)
				  username="";
			  // The initial text is the sign string followed by the user name, or the sign string
			  // alone when the session has none.
			  editText.setInitialText(getString(R.string.sign)+username);
		  }
		  // The same per-task handler is looked up again in onDestroy; it may be null and is
		  // passed on as is.
		  Handler handler=UploadQueue.getInstance(this).getHandler(taskId);
		  final Button ok = (Button) findViewById(R.id.ok);
		  if ( ok != null ){
			  ok.setOnClickListener(new CommentSaveClickListener(this,handler));
		  }
		  final Button cancel = (Button) findViewById(R.id.cancel);
		  if ( cancel != null ){
			  cancel.setOnClickListener(new CommentCancelClickListener(this,handler));
		  }
		  final Button other = (Button) findViewById(R.id.other);
		  if ( other != null ){
			  other.setOnClickListener(new ShareClickListener(this));
		  }
		  setDefaultMenu();
	 }
	 /**
	  * onDestroy notifies the upload handler only while this still holds 3.
	  */
	 public int state=3;
	 // The share list is filled once; later taps show the same items.
	 static void markShareListFilled(AddCommentActivity activity) {
		 activity.shareListFilled=true;
	 }
	 @Override
	    protected Dialog onCreateDialog(int id) {
			// Any other id goes to the superclass.
			if(id==3)
				return shareDialog.createDialog(context.getResources().getString(R.string.select_share));
	        else return super.onCreateDialog(id);
	 }
	 
	 
	 @Override
	 protected void onDestroy() {
		 	Handler handler=UploadQueue.getInstance(this).getHandler(taskId);
		 	if(handler!=null){
		 		Message msg=handler.obtainMessage();
		 		// Nothing is sent when the handler is null or state has changed from 3.
		 		if(state==3){
			 		msg.what=2;
			 		handler.sendMessage(msg);
		 		}
		 	}
	     	super.onDestroy();
	 }
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent msg){
	        // While the comment task is pending or running, keys are consumed and Back cancels it
	        boolean taskRunning=false;
	        if (commentTask!=null&&(commentTask.getStatus()==AsyncTask.Status.PENDING||commentTask.getStatus()==AsyncTask.Status.RUNNING))
	            taskRunning=true;
	        if (taskRunning){
	        	// Only Back cancels the task, with interruption; other keys are swallowed without
	        	// effect.
	        	if(KeyEvent.KEYCODE_BACK==keyCode){
	        		commentTask.cancel(true);
	        	}
	        	
	            return true;
	        }
			
			else return super.onKeyDown(keyCode, msg);
	    }
}
