/*
 * Lazily created singleton whose two launch overloads forward the activity, path and init type to
 * the UploadQueue singleton.
 */
package uc.ucphotoshot.Core;

import android.app.Activity;
import android.content.Context;

/**
 * Hands a saved photo to the upload queue. The queued task opens the comment screen, and with an
 * editor the upload copy is made through the editor's steps.
 */
public final class ShareLauncher {
	private static ShareLauncher instance = null;

	/**
	 * The context argument is not read. The first call creates the instance, and later calls
	 * return the same one.
	 */
	public static ShareLauncher getInstance(Context context) {
		if (instance == null) {
			instance = new ShareLauncher();
		}
		return instance;
	}

	public final void launch(Activity activity, String path, int initType) {
		UploadQueue.getInstance(activity).submitFile(activity, path, initType);
	}

	/**
	 * With an editor, the queue's callback variant is used instead of submitFile.
	 */
	public final void launch(Activity activity, String path, int initType, PhotoEditor editor) {
		UploadQueue.getInstance(activity).submitFileWithCallback(activity, path, initType, editor);
	}
}
