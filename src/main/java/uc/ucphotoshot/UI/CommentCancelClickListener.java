/*
 * Cancel handler for the comment screen: it always finishes the activity, and outside fromUcapp it
 * also sets state and notifies the handler it was given.
 */
package uc.ucphotoshot.UI;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CommentCancelClickListener implements View.OnClickListener {
	final AddCommentActivity activity;
	final android.os.Handler handler;
	
	CommentCancelClickListener(final AddCommentActivity activity, final android.os.Handler h) {
		super();
		this.activity = activity;
		this.handler = h;
	}
	
	@Override
	public final void onClick(View view) {
		// Outside fromUcapp, state becomes 3 and what 2 is sent after finish; otherwise the
		// activity only finishes.
		if (!activity.fromUcapp) {
			activity.state = 3;
			activity.finish();
			// obtainMessage ties the message to this handler, so it is delivered on the handler's
			// thread once the current work, including the finish call, has returned.
			Message message = handler.obtainMessage();
			message.what = 2;
			handler.sendMessage(message);
		} else
			activity.finish();
	}
}
