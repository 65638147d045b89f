/*
 * Holds the app's single queue of upload Transactions and decides which one runs. The submit
 * methods build a transaction with a PhotoSubmitter opener and a FileUploader executor. addTask
 * queues it, or parks it and starts a login when nobody is logged in. Transactions report back
 * through the TransactionStore methods (queue, start, progress, complete, fail, rollback, cancel);
 * each of these updates state codes 0x100 to 0x107 and calls runNext to start the next piece of
 * work. Progress is saved to private .upl files, and RestoreTask reloads them after a login.
 * TaskListeners hear every change, and session results arrive through onResult.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerConfig;

public final class UploadQueue implements TransactionStore, ResultListener {
	/**
	 * Set to the id of the most recent submission by both submit methods.
	 */
	public static int lastId = -1;
	/**
	 * These two codes must match the cases TaskHandler switches on.
	 */
	private final int MSG_PAUSE = 1792;
	private final int MSG_RESUME = 1793;
	private Handler handler;
	/**
	 * Built with the looper of the thread that creates the queue; it runs RestoreTask 1000 ms
	 * after startup or after a login.
	 */
	private final Handler restoreHandler = new Handler();
	private int restoreDelay = 1000;
	Context appContext;
	Runnable restoreTask;
	/**
	 * Every queued Transaction; their state codes drive runNext, and every lookup by id walks this
	 * list.
	 */
	List tasks;
	private List listeners;
	private int idCounter = 0;
	/**
	 * True while waiting for a login; runNext does nothing until onResult or addTask clears it.
	 */
	private boolean paused = false;
	/**
	 * Single slot holding the task last removed by detachTask.
	 */
	private Transaction pendingTask = null;

	private static UploadQueue instance;

	private UploadQueue(Context context) {
		restoreTask = new RestoreTask(this);
		handler = new TaskHandler(this);
		// Only the application context is kept, so the singleton holds no activity.
		appContext = context.getApplicationContext();
		tasks = new ArrayList();
		listeners = new ArrayList();
		SessionManager sessionManagr = SessionManager.getInstance(appContext);
		// Saved uploads are restored at startup only when a user is already logged in; otherwise
		// onResult schedules the restore after login.
		if (sessionManagr.isLoggedIn()) {
			restoreHandler.postDelayed(restoreTask, restoreDelay);
		}
		// Registering as a session listener lets onResult hear login outcomes.
		sessionManagr.addListener(this);
	}

	public static UploadQueue getInstance(Context context) {
		// Before the first creation, a null context yields null.
		if (instance == null && context != null)
			instance = new UploadQueue(context);
		return instance;
	}

	private void addTask(Context context, Transaction tx) {
		SessionManager sessionManagr = SessionManager.getInstance(appContext);
		if (sessionManagr.isLoggedIn()) {
			paused = false;
			// When logged in, the task enters as 0x101 and runNext starts it at once.
			tx.state = 0x101;
			tasks.add(tx);
			runNext();
		} else {
			// When logged out, the task is parked as 0x100 and the whole queue pauses until
			// onResult reports the login.
			paused = true;
			tx.state = 0x100;
			tasks.add(tx);
			sessionManagr.addListener(this);
			sessionManagr.startLogin(context);
		}
	}

	/**
	 * Writes the transaction with this id to its .upl file in private storage, replacing the
	 * file's content; an unknown id writes nothing. I/O errors are only printed.
	 */
	private void saveTask(int taskId) {
		Iterator iterator = tasks.iterator();
		Transaction tx = null;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == taskId) {
				tx = transaction;
				break;
			}
		} while (true);
		if (tx != null) {
			OutputStream os = null;
			try {
				String transactionName = tx.saveFileName;
				if (transactionName == null) {
					// The name is fixed on the first save from the format2445 string of the
					// submission time, the id and ".upl", so every later save replaces the same
					// file.
					transactionName = tx.time.format2445() + tx.id + ".upl";
					tx.saveFileName = transactionName;
				}
				os = appContext.openFileOutput(transactionName,
						Context.MODE_PRIVATE);
				BufferedOutputStream buf = new BufferedOutputStream(os);
				ObjectOutput oos = new ObjectOutputStream(buf);
				SessionManager sessionManagr = SessionManager
						.getInstance(appContext);
				String thisUserName = sessionManagr.getUserName();
				// The user name goes first because RestoreTask reads it first to decide whose file
				// this is.
				oos.writeObject(thisUserName);
				tx.writeExternal(oos);
				oos.flush();
				oos.close();
				os.close();
			} catch (FileNotFoundException fnfe) {
				fnfe.printStackTrace();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			} finally {
				// closed also where a write failed
				try {
					if (os != null)
						os.close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}

	/**
	 * Starts work in three steps, and only when not paused. First, any 0x101 task moves to 0x102
	 * and advances. Otherwise, nothing happens while some task is in 0x104. Otherwise, the first
	 * 0x103 task becomes 0x104 and advances. Example: states [0x103, 0x101] start the second task;
	 * a later call with [0x103, 0x102] promotes the first task to 0x104.
	 */
	final void runNext() {
		if (!paused) {
			Iterator iterator = tasks.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				Transaction transaction = (Transaction) iterator.next();
				if (transaction.state == 0x101) {
					transaction.state = 0x102;
					transaction.advanceState();
					return;
				}
			} while (true);
			iterator = tasks.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				Transaction transaction = (Transaction) iterator.next();
				// This early return keeps at most one task in 0x104 as far as this method is
				// concerned.
				if (transaction.state == 0x104) {
					return;
				}
			} while (true);
			iterator = tasks.iterator();
			do {
				if (!iterator.hasNext()) {
					break;
				}
				Transaction transaction = (Transaction) iterator.next();
				if (transaction.state == 0x103 || transaction.state == 0x104) {
					transaction.state = 0x104;
					transaction.advanceState();
					return;
				}
			} while (true);
		}
	}

	final void notifyTasksChanged() {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			taskListener.onTasksChanged();
		} while (true);
	}

	/**
	 * Builds a transaction for the file, stamps it with a fresh id and the current time, and
	 * queues it. It returns the id that callers use for every later lookup.
	 */
	public final int submitFile(Context context, String fileName, int picMode) {
		int transid = nextId();
		Transaction tx = new Transaction(appContext);
		// One map is shared by the opener, the executor and the transaction, so whatever they
		// store (the viewurl and thumbnail keys are read later here) shows up in tx.attributes.
		HashMap attrs = new HashMap();
		attrs.put("filename", fileName);
		tx.opener = new PhotoSubmitter(context, transid, tx, attrs);
		tx.executor = new FileUploader(context, tx, attrs);
		tx.id = transid;
		tx.transactionStore = this;
		Time time = new Time();
		time.setToNow();
		tx.time = time;
		tx.attributes = attrs;
		tx.picMode = picMode;
		lastId = transid;
		addTask(context, tx);
		return transid;
	}

	/**
	 * Same as submitFile, except that the PhotoEditor is passed to the PhotoSubmitter.
	 */
	public final int submitFileWithCallback(Context context, String fileName,
			int picMode, PhotoEditor filter) {
		int transid = nextId();
		Transaction tx = new Transaction(appContext);
		HashMap attrs = new HashMap();
		attrs.put("filename", fileName);
		tx.opener = new PhotoSubmitter(context, transid, tx, attrs, filter);
		tx.executor = new FileUploader(context, tx, attrs);
		tx.id = transid;
		tx.transactionStore = this;
		Time time = new Time();
		time.setToNow();
		tx.time = time;
		tx.attributes = attrs;
		tx.picMode = picMode;
		lastId = transid;
		addTask(context, tx);
		return transid;
	}

	/**
	 * Drops every task: its save file, any .cpr temporary named in filename, and then its
	 * finishState. The detached pendingTask is left as it is.
	 */
	public final void clearAll() {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			String tempFileName;
			if (transaction.saveFileName != null) {
				appContext.deleteFile(transaction.saveFileName);
			}
			tempFileName = (String) transaction.attributes.get("filename");
			if (tempFileName != null && tempFileName.endsWith(".cpr")) {
				FileUtils.deleteFile(tempFileName);
			}
			transaction.finishState();
			// Removal goes through the iterator because the list is being walked.
			iterator.remove();
		} while (true);
		notifyTasksChanged();
	}

	/**
	 * Collects ids of tasks in states 0x102 through 0x107 inclusive; tasks in 0x100 and 0x101 are
	 * left out.
	 */
	public final List getActiveIds() {
		ArrayList idList = new ArrayList();
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.state >= 0x102 && transaction.state <= 0x107) {
				idList.add(Integer.valueOf(transaction.id));
			}
		} while (true);
		return idList;
	}

	/**
	 * Handles session result codes. 201 unparks 0x100 tasks as 0x101, starts the queue and
	 * schedules RestoreTask again. 202 and 203 clear the pause and drop the parked tasks. 200 and
	 * any other code change nothing.
	 */
	@Override
	public final void onResult(int resultCode) {
		Iterator iterator;
		if (resultCode != 200) {
			if (resultCode == 202) {
				paused = false;
				removeUnstarted();
			} else if (resultCode == 201) {
				paused = false;
				iterator = tasks.iterator();
				do {
					if (!iterator.hasNext()) {
						break;
					}
					Transaction tx = (Transaction) iterator.next();
					if (tx.state == 0x100) {
						tx.state = 0x101;
					}
				} while (true);
				runNext();
				restoreHandler.postDelayed(restoreTask, restoreDelay);
			} else if (resultCode == 203) {
				paused = false;
				removeUnstarted();
			}
		}
	}

	/**
	 * Removes only 0x100 tasks, the ones added while logged out.
	 */
	private void removeUnstarted() {
		Iterator e = tasks.iterator();
		do {
			if (!e.hasNext()) {
				break;
			}
			Transaction tx = (Transaction) e.next();
			if (tx.state == 0x100) {
				e.remove();
			}
		} while (true);
	}

	/**
	 * Adds the listener once; duplicates are detected by identity, not equals.
	 */
	public final void addListener(TaskListener taskListener) {
		boolean put = true;
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener tl = (TaskListener) iterator.next();
			if (tl == taskListener) {
				put = false;
				break;
			}
		} while (true);
		if (put) {
			listeners.add(taskListener);
		}
	}

	/**
	 * Removes the first entry identical to the given listener; an absent listener is ignored.
	 */
	public final void removeListener(TaskListener tl) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			if (taskListener == tl) {
				iterator.remove();
				break;
			}
		} while (true);
	}

	/**
	 * The first id is 1; if the counter passes Integer.MAX_VALUE it turns negative and is reset to
	 * 0.
	 */
	public final int nextId() {
		idCounter++;
		if (idCounter < 0) {
			idCounter = 0;
		}
		return idCounter;
	}

	/**
	 * Removes the task from the list only, as rollback does.
	 */
	@Override
	public final void cancelTransaction(int id) {
		removeTask(id);
	}

	private void removeTask(int id) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				iterator.remove();
				break;
			}
		} while (true);
	}

	/**
	 * Every task in 0x105 gets previousState 0x103, and the task with this id, if not in 0x105,
	 * becomes 0x103. Example: with task 1 in 0x105 and task 2 in 0x102, queueTransaction(2) sets
	 * task 1's previousState and task 2's state to 0x103, and runNext can then promote task 2.
	 */
	@Override
	public final void queueTransaction(int id) {
		for (int i = 0; i < tasks.size(); i++)
			if (((Transaction) tasks.get(i)).state == 0x105)
				((Transaction) tasks.get(i)).previousState = 0x103;
			else if (((Transaction) tasks.get(i)).id == id)
				((Transaction) tasks.get(i)).state = 0x103;

		runNext();
		notifyTasksChanged();
	}

	@Override
	public final void rollback(int id) {
		removeTask(id);
	}

	/**
	 * Starting a transaction writes its first .upl save.
	 */
	@Override
	public final void startTransaction(int id) {
		saveTask(id);
	}

	/**
	 * Marks the task 0x106, deletes its save file, starts the next task, informs listeners, shows
	 * a toast and writes history records, then removes the task through finishTask.
	 */
	@Override
	public final void completeTransaction(int id) {
		Iterator iterator = tasks.iterator();
		Transaction transaction = null;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction candidate = (Transaction) iterator.next();
			if (candidate.id == id) {
				// The loop does not stop at the first match, so every entry with this id is
				// marked.
				candidate.state = 0x106;
				transaction = candidate;
			}
		} while (true);
		if (transaction != null) {
			appContext.deleteFile(transaction.saveFileName);
		}
		runNext();
		iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			taskListener.onShareSuccess();
		} while (true);
		String filename = getFilename(id);
		// The .cpr suffix is stripped so the records name the original photo, as in
		// "photo.jpg.cpr" becoming "photo.jpg".
		if (filename != null && filename.endsWith(".cpr")) {
			filename = filename.substring(0, filename.length()
					- ".cpr".length());
		}
		String msg = appContext.getResources().getString(R.string.share_success);
		String name = FileUtils.getFileName(filename);
		if (name != null) {
			msg = String.format(msg, name);
			ServerConfig.showToast(appContext, msg);
		}
		int fileSize = FileUtils.getFileSize(filename);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decoding only the bounds fills outWidth and outHeight without loading any pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		HistoryDb logManager = HistoryDb.getInstance(appContext);
		logManager.addPhotoRecord(fileSize, options.outWidth,
				options.outHeight, getTaskMode(id));
		// These lookups by id must run before finishTask removes the transaction; afterwards they
		// would return null and 0.
		String url = getViewUrl(id);
		if (url != null) {
			HistoryDb.getInstance(appContext).addUploadRecord(filename, url);
		} else {
			// When no viewurl was stored, a fixed fallback address is recorded.
			HistoryDb.getInstance(appContext).addUploadRecord(filename,
					"http://www.vendor.example");
		}
		// finishTask still finds the .cpr name in attributes, so the temporary file is deleted
		// there.
		finishTask(id);
	}

	private String getViewUrl(int id) {
		Iterator iterator = tasks.iterator();
		String result = null;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				result = (String) transaction.attributes.get("viewurl");
				break;
			}
		} while (true);
		return result;
	}

	private int getTaskMode(int id) {
		Iterator iterator = tasks.iterator();
		int result = 0;
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				result = transaction.picMode;
				break;
			}
		} while (true);
		return result;
	}

	/**
	 * Marks the task 0x107, saves it, moves the queue on, shows a toast and tells every listener.
	 */
	@Override
	public final void failTransaction(int id, int errorCode) {
		for (int i = 0; i < tasks.size(); i++) {
			if (((Transaction) tasks.get(i)).id == id) {
				((Transaction) tasks.get(i)).state = 0x107;
			}
		}
		// Saving after the mark keeps 0x107 in the file, so RestoreTask later restores the task
		// without suspending it.
		saveTask(id);
		runNext();
		String hint;
		// The message depends on the screen in front: with the upload manager on top, error 0x203
		// gets the network text and other errors the retry text; otherwise the share error text is
		// shown. The last two include the file name.
		if (ServerConfig.isUploadManagerOnTop(appContext)) {
			if (errorCode == 0x203) {
				hint = appContext.getResources().getString(
						R.string.upload_error_network);
			} else {
				String tmp = appContext.getResources().getString(
						R.string.upload_error_retry);
				tmp = String.format(tmp,
						FileUtils.getFileName(getFilename(id)));
				hint = tmp;
			}
		} else {
			String tmp = appContext.getResources().getString(
					R.string.share_error);
			tmp = String.format(tmp, FileUtils.getFileName(getFilename(id)));
			hint = tmp;
		}
		ServerConfig.showToast(appContext, hint);
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			taskListener.onTaskError(id);
		} while (true);
	}

	/**
	 * Every progress report also rewrites the task's save file after the listeners are told.
	 */
	@Override
	public final void updateProgress(int id, int progress) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			taskListener.onProgress(id, progress);
		} while (true);
		saveTask(id);
	}

	/**
	 * An id that is not listed is ignored.
	 */
	public final void setHandler(int id, Handler handler) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				transaction.handler = handler;
				break;
			}
		} while (true);
	}

	@Override
	public final void updateSpeed(int id) {
		Iterator iterator = listeners.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			TaskListener taskListener = (TaskListener) iterator.next();
			taskListener.onSpeedChanged(id);
		} while (true);
	}

	/**
	 * The comment lands in the map shared with the opener and executor, so they see it too.
	 */
	public final void setComment(int id, String comment) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				transaction.attributes.put("comment", comment);
				break;
			}
		} while (true);
	}

	/**
	 * Puts the task back to 0x103 and starts the queue, or pauses it and starts a login when
	 * nobody is logged in.
	 */
	public final void retryTask(Context context, int id) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id != id) {
				continue;
			}
			transaction.state = 0x103;
			// Only the file is deleted; saveFileName stays, so the next save recreates the file
			// under the same name.
			if (transaction.saveFileName != null) {
				appContext.deleteFile(transaction.saveFileName);
			}
			SessionManager sessionManagr = SessionManager
					.getInstance(appContext);
			if (sessionManagr.isLoggedIn()) {
				runNext();
			} else {
				// The task stays in 0x103 rather than 0x100, so onResult 201 leaves it alone and
				// its runNext call starts it.
				paused = true;
				sessionManagr.addListener(this);
				sessionManagr.startLogin(context);
			}
			break;
		} while (true);
	}

	/**
	 * Takes the task out of the list into the pendingTask slot; a second detach replaces the first
	 * one.
	 */
	public final void detachTask(int id) {
		if (tasks != null) {
			for (int i = 0, length = tasks.size(); i < length; i++) {
				Transaction task = (Transaction) tasks.get(i);
				if (task.id == id) {
					pendingTask = task;
					tasks.remove(task);
					return;
				}
			}
		}
	}

	/**
	 * Puts back whatever task was last detached, only when no task with this id is already listed;
	 * the slot is not cleared afterwards.
	 */
	public final void reattachTask(int id) {
		if (tasks != null) {
			for (int i = 0, length = tasks.size(); i < length; i++) {
				Transaction task = (Transaction) tasks.get(i);
				if (task.id == id) {
					return;
				}
			}
			if (pendingTask != null)
				tasks.add(pendingTask);
		}
	}

	/**
	 * Returns the "filename" attribute, or null when the id is not listed.
	 */
	public final String getFilename(int i) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == i)
				return (String) transaction.attributes.get("filename");
		} while (true);
		return null;
	}

	/**
	 * Returns 0 when the id is not listed.
	 */
	public final long getSpeed(int i) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == i)
				return transaction.speed;
		} while (true);
		return 0L;
	}

	/**
	 * Returns the "thumbnail" attribute, or null when the id is not listed.
	 */
	public final Bitmap getThumbnail(int i) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == i)
				return (Bitmap) transaction.attributes.get("thumbnail");
		} while (true);
		return null;
	}

	/**
	 * Returns 0 when the id is not listed.
	 */
	public final int getProgress(int i) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == i)
				return transaction.progress;
		} while (true);
		return 0;
	}

	public final Handler getHandler(int id) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id)
				return transaction.handler;
		} while (true);
		return null;
	}

	/**
	 * An id that is not listed reports 0x104.
	 */
	public final int getTaskState(int id) {
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext()) {
				break;
			}
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == id) {
				return transaction.state;
			}
		} while (true);
		return 0x104;
	}

	/**
	 * Ends a task: deletes its .cpr temporary and save file, calls finishState, removes it, then
	 * notifies listeners and lets runNext move on.
	 */
	public final void finishTask(int i) {
		String file = getFilename(i);
		if (file != null && file.endsWith(".cpr"))
			FileUtils.deleteFile(file);
		Iterator iterator = tasks.iterator();
		do {
			if (!iterator.hasNext())
				break;
			Transaction transaction = (Transaction) iterator.next();
			if (transaction.id == i) {
				if (transaction.saveFileName != null)
					appContext.deleteFile(transaction.saveFileName);
				transaction.finishState();
				iterator.remove();
				break;
			}
		} while (true);
		notifyTasksChanged();
		runNext();
		return;
	}

	/**
	 * Pause and resume go through TaskHandler's message queue, so the state change happens later,
	 * on that handler's thread.
	 */
	public final void postPause(int taskId) {
		Message msg = handler.obtainMessage(MSG_PAUSE, taskId);
		handler.sendMessage(msg);
	}

	public final void postResume(int taskId) {
		Message msg = handler.obtainMessage(MSG_RESUME, taskId);
		handler.sendMessage(msg);
	}
}
