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
		case 1792:
			int taskId = (Integer) msg.obj;
			Iterator iterator1 = owner.tasks.iterator();
			Transaction tx;
			do {
				if (!iterator1.hasNext())
					break;
				tx = (Transaction) iterator1.next();
				if (tx.id == taskId) {
					tx.suspendState();
					owner.runNext();
					break;
				}
			} while (true);
			break;

		case 1793:
			int taskId1 = (Integer) msg.obj;
			Iterator iterator = owner.tasks.iterator();
			Transaction tx1;
			do {
				if (!iterator.hasNext())
					break;
				tx1 = (Transaction) iterator.next();
				if (tx1.id == taskId1) {
					tx1.restoreState();
					owner.runNext();
					break;
				}
			} while (true);
			break;
		}
	}
}
