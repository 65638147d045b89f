/*
 * Handles the pause and resume messages that UploadQueue.postPause and postResume send, with the
 * task id in msg.obj. The first transaction with that id is suspended or restored, and then
 * runNext lets the queue choose what to run next. An id that matches no transaction leaves the
 * queue untouched.
 */
package uc.ucphotoshot.Core;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

final class TaskHandler extends Handler {
	final UploadQueue owner;

	TaskHandler(UploadQueue uploadQueue) {
		owner = uploadQueue;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		// The codes 1792 and 1793 equal UploadQueue's MSG_PAUSE and MSG_RESUME.
		case 1792:
			int taskId = (Integer) msg.obj;
			Iterator suspendIterator = owner.tasks.iterator();
			Transaction tx;
			do {
				if (!suspendIterator.hasNext())
					break;
				tx = (Transaction) suspendIterator.next();
				if (tx.id == taskId) {
					tx.suspendState();
					owner.runNext();
					break;
				}
			} while (true);
			break;

		case 1793:
			int restoreTaskId = (Integer) msg.obj;
			Iterator iterator = owner.tasks.iterator();
			Transaction restoreTx;
			do {
				if (!iterator.hasNext())
					break;
				restoreTx = (Transaction) iterator.next();
				if (restoreTx.id == restoreTaskId) {
					restoreTx.restoreState();
					owner.runNext();
					break;
				}
			} while (true);
			break;
		}
	}
}
