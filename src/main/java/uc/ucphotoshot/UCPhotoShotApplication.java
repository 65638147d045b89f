/*
 * Application that stores itself as the static instance and starts an UploadScheduler in onCreate.
 * Quit and logout confirmations are shown as QuitConfirmDialog instances, and their dismissal
 * comes back to onDismiss, which acts only when the dialog's result is 0. quit sends a kill
 * broadcast, stops the scheduler, and clears the upload queue and the session. The class also
 * holds shared bitmaps and the PhotoEditor behind setters, and launchUcMobile sends an INVOKE
 * intent carrying an image path.
 */
package uc.ucphotoshot;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import uc.ucphotoshot.Core.ImageFilter;
import uc.ucphotoshot.Core.PhotoEditor;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.Core.UploadScheduler;
import uc.ucphotoshot.camera.FileUtils;

public class UCPhotoShotApplication extends Application implements
		DialogInterface.OnDismissListener {

	private UploadScheduler uploadScheduler; // 上传调度器
	public Bitmap previewBitmap;

	private Bitmap cachedBitmap;
	private PhotoEditor photoEditor;
	private Bitmap thumbnail;
	private String capturePath;
	private ImageFilter imageFilter = null;
	private static UCPhotoShotApplication instance;

	/**
	 * Returns null until onCreate has run.
	 */
	public static UCPhotoShotApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		instance = this;
		uploadScheduler = new UploadScheduler(this);
		uploadScheduler.start();
	}

	public final void setCapturePath(String path) {
		capturePath = path;
	}

	public final void setThumbnail(Bitmap b) {
		thumbnail = b;
	}

	/**
	 * Recycles cachedBitmap and nulls it, so repeated calls do nothing.
	 */
	public final void recycleBitmap() {
		if (cachedBitmap != null) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
	}

	public final PhotoEditor getPhotoEditor() {
		return photoEditor;
	}

	public final void setPhotoEditor(PhotoEditor editor) {
		photoEditor = editor;
	}

	private QuitConfirmDialog quitDialog;
	private QuitConfirmDialog logoutDialog;

	/**
	 * fullscreen picks the byte-argument constructor; the user's answer is acted on in onDismiss.
	 */
	public final void showQuitConfirm(Context context, boolean fullscreen) {
		if (fullscreen) {
			quitDialog = new QuitConfirmDialog(context, (byte) 0);
		} else {
			quitDialog = new QuitConfirmDialog(context);
		}

		String msgString = context.getResources().getString(
				R.string.quit_confirm);
		quitDialog.setMessage(msgString);
		// Registering this Application as the dismiss listener routes the user's answer to
		// onDismiss.
		quitDialog.setOnDismissListener(this);
		quitDialog.show();
	}

	public final void showLogoutConfirm(Context context) {
		logoutDialog = new QuitConfirmDialog(context);
		String msgString = context.getResources().getString(
				R.string.logout_confirm);
		logoutDialog.setMessage(msgString);
		logoutDialog.setOnDismissListener(this);
		logoutDialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dialogs are matched by identity, and each reference is nulled after handling, so a later
		// dismissal of the same dialog is ignored.
		if (quitDialog == dialog) {
			if (quitDialog.result == 0) {
				quit(quitDialog.getContext());
			}
			quitDialog = null;
		} else if (logoutDialog == dialog) {
			if (logoutDialog.result == 0) {
				UploadQueue.getInstance(logoutDialog.getContext()).clearAll();
				SessionManager.getInstance(logoutDialog.getContext()).logout(logoutDialog.getContext());
			}
			logoutDialog = null;
		}
	}

	public final void quit(Context context) {
		// The kill broadcast carries both a fixed action and a MIME type, so a receiver's intent
		// filter must declare both to match it.
		Intent killIntent = new Intent("kill");
		killIntent.setType("uc.ucphotoshot/spartan");
		sendBroadcast(killIntent);

		if (uploadScheduler != null) {
			uploadScheduler.stop();
		}

		// Upload queue and session are cleared with the caller's context even when the scheduler
		// was never created.
		UploadQueue.getInstance(context).clearAll();
		SessionManager.getInstance(context).clear();
	}

	public static void launchUcMobile(Context context, String backUrl) {
		Intent i = new Intent("com.UCMobile.intent.action.INVOKE");
		// The image path is today's directory from FileUtils plus the fixed file name
		// ucphotoshot.swap; backUrl is passed through unchanged.
		i.putExtra("imagepath", FileUtils.getTodayDirectory() + "ucphotoshot.swap");
		i.putExtra("tp", "UCM_IMAGEPATH");
		i.putExtra("backurl", backUrl);
		context.startActivity(i);
	}
}
