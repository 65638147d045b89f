/*
 * Reloads saved uploads from the .upl files in the app's files directory; UploadQueue posts it on
 * its restore handler. Each file holds the session user name, then the transaction's own
 * serialized data, which is the layout UploadQueue.saveTask writes. Files belonging to the current
 * user become Transactions in the owner's task list. Files of other users, and files that fail to
 * read, are deleted.
 */
package uc.ucphotoshot.Core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;

final class RestoreTask implements Runnable {
	final UploadQueue owner;

	RestoreTask(UploadQueue uploadQueue) {
		owner = uploadQueue;
	}

	@Override
	public final void run() {
		File files[] = owner.appContext.getFilesDir().listFiles();
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().endsWith(".upl")) {
				InputStream is = null;
				try {
					String filename = file.getAbsolutePath();
					is = new FileInputStream(filename);
					ObjectInputStream ois = new ObjectInputStream(is);
					// The user name must be read first because saveTask writes it before the
					// transaction data.
					String userName = (String) ois.readObject();
					// The comparison ignores case, and a null session user name sends every file
					// to the delete branch.
					if (SessionManager.getInstance(owner.appContext)
							.getUserName() != null
							&& userName.compareToIgnoreCase(SessionManager
									.getInstance(owner.appContext)
									.getUserName()) == 0) {
						Transaction tx = new Transaction(owner.appContext);
						tx.transactionStore = owner;
						// Keeping the existing name makes later saveTask calls overwrite this file
						// instead of creating a second one.
						tx.saveFileName = file.getName();
						tx.readExternal(ois);
						// Only tasks that failTransaction left in 0x107 keep their state; every
						// other restored task goes through suspendState.
						if (tx.state != 0x107) {
							tx.suspendState();
						}
						owner.tasks.add(tx);
						owner.notifyTasksChanged();
						ois.close();
					} else {
						file.delete();
					}
				} catch (FileNotFoundException fnfe) {
					fnfe.printStackTrace();
					file.delete();
				} catch (InvalidClassException ice) {
					ice.printStackTrace();
					file.delete();
				} catch (IOException ioe) {
					ioe.printStackTrace();
					file.delete();
				} catch (ClassNotFoundException cnfe) {
					cnfe.printStackTrace();
					file.delete();
				} finally {
					// closed on every path, also where the file was deleted
					try {
						if (is != null)
							is.close();
					} catch (IOException ioe) {
						ioe.printStackTrace();
					}
				}
			}
		}

	}
}
