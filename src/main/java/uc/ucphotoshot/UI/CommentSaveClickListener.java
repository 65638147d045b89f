/*
 * Save button handler for the comment screen, with two routes chosen by where the image came from.
 * With fromUcapp set, it starts an ImageUploadTask at once for ucappFileName with the typed text.
 * Otherwise it reattaches the queued task, puts the text on it, closes the screen, sends message 0
 * to the given handler and opens UploadMgrActivity.
 */
package uc.ucphotoshot.UI;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.R;

final class CommentSaveClickListener implements View.OnClickListener {
	final AddCommentActivity activity;
	
	final Handler handler;
		
      	CommentSaveClickListener(AddCommentActivity activity,Handler handler) {
              super();
              this.activity = activity;
              this.handler = handler;
      	  }

      	  @Override
      	public final void onClick(View v) {
              EditText commentEdit = (EditText)activity.findViewById(R.id.editcomment);

              //upload from local
			if (activity.fromUcapp)
			{
				//upload immediately
				activity.commentTask = new ImageUploadTask(activity, activity.ucappFileName, commentEdit.getEditableText().toString());
				activity.commentTask.execute();
			}
			//return to UploadMgrActivity
			else
			{
				activity.state = 1;
				
				//reattach task from background loop, set description, and return to UploadMgr
				UploadQueue.getInstance(activity.context).reattachTask(activity.taskId);
				UploadQueue.getInstance(activity.context).setComment(activity.taskId, commentEdit.getEditableText().toString());
				activity.finish();
				
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
				
				// UploadMgrActivity.onCreate reads both extras: commentopen makes Back go to
				// MainActivity, and notfrommenu skips detaching the queue's last task.
				Intent intent = new Intent(activity,UploadMgrActivity.class);
				intent.putExtra("commentopen", true);
				intent.putExtra("notfrommenu", true);
				
				//show upload mgr tab
	    		activity.startActivity(intent);
			}
      	   }
}
