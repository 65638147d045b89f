/*
 * Runs one image operation off the UI thread and reports back through a Handler. doInBackground
 * reads its inputs from a fixed parameter array and dispatches on an operation code to the
 * activity's image processor (rotate, auto-optimize, filter or save). It returns the resulting
 * bitmap or null, and sends failures as message 41 with msg_err_id. onPostExecute, on the UI
 * thread, writes saved results to file or shows a copy of the work bitmap. It then sends message 1
 * with msg_op_id, or 50 if detached.
 */
package uc.ucphotoshot.UI;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import uc.ucphotoshot.exception.ProcessingException;

public final class ImageProcessTask extends android.os.AsyncTask {
	final OperActivity activity;
	private Handler handler;
	boolean running;
	/**
	 * Stays -1 until doInBackground reads params[1]; codes not listed in the switch produce a null
	 * result.
	 */
	int operationCode;
	ImageView imageView;			//imageView.setImgaeBitMap() in onPostExecute()
	String targetPath;
	String sourcePath;
	/**
	 * Set by detach(); makes onPostExecute send message 50 without the result bundle instead of
	 * message 1.
	 */
	boolean detached;
	/**
	 * Becomes 1 in onPostExecute whatever the outcome, so 0 means the task has not finished.
	 */
	public int status;

    public ImageProcessTask(final OperActivity activity) {
    	this.handler = null;
    	this.running = false;
    	this.operationCode = -1;
    	this.targetPath = "";
    	this.sourcePath = "";
    	this.detached = false;
    	this.status = 0;
    	this.activity = activity;
    }

    public final int getStatusCode() {
    	return this.status;
    }

    public final int getOperationCode() {
    	return this.operationCode;
    }

    public final void detach() {
    	this.detached = true;
    }

    @Override
    protected final void onPreExecute() {
    }

	// operation codes 20..29 apply the filter (operationCode - 20), 30 and 31 save the image
	@Override
	protected final Object doInBackground(Object[] params) {
		// Parameter layout: [0] Handler, [1] Integer operation code, [2] ImageView, [4] target
		// path, [5] source path. Null entries keep the constructor defaults, params[3] is not
		// read, and the array needs at least six entries.
		Object objTemp = null;
		if (params[0] != null)
			handler = (Handler)params[0];
		if (params[1] != null)
			operationCode = ((Integer)params[1]).intValue();
		if (params[2] != null)
			imageView = (ImageView)params[2];
		if (params[4] != null)
			targetPath = (String)params[4];
		if (params[5] != null)
			sourcePath = (String)params[5];
		// Each case sets ret to 101 before trying. A false result from the processor resets it to
		// 100 and nothing is reported, while a ProcessingException leaves it at 101 and sends the
		// out-of-memory message 41.
		int ret = 100;
		switch (operationCode) {
		case 0:
		default:
			break;

		case 10:
			ret = 101;
			try {
				if (activity.imageProcessor != null && activity.imageProcessor.rotateRight90()) {
					objTemp = activity.imageProcessor.getWorkBitmap();
					// This break sits inside the try and leaves the whole switch on success,
					// skipping the error report.
					break;
				}
				ret = 100;
			} catch(ProcessingException e) {
				// reported below as out of memory
			}
			if (ret != 100) {
				Message message = handler.obtainMessage(41);
				Bundle bundle = new Bundle();
				bundle.putInt("msg_err_id", 101);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;

		case 11:
			ret = 101;
			try {
				if (activity.imageProcessor != null && activity.imageProcessor.rotateLeft90()) {
					objTemp = activity.imageProcessor.getWorkBitmap();
					break;
				}
				ret = 100;
			} catch(ProcessingException e) {
				// reported below as out of memory
			}
			if (ret != 100) {
				Message message = handler.obtainMessage(41);
				Bundle bundle = new Bundle();
				bundle.putInt("msg_err_id", 101);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;

		case 13:
			ret = 101;
			try {
				if (activity.imageProcessor != null && activity.imageProcessor.autoOptimize(true)) {
					objTemp = activity.imageProcessor.getWorkBitmap();
					break;
				}
				ret = 100;
			} catch(ProcessingException e) {
				// reported below as out of memory
			}
			if (ret != 100) {
				Message message = handler.obtainMessage(41);
				Bundle bundle = new Bundle();
				bundle.putInt("msg_err_id", 101);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;

		case 14:
			ret = 101;
			try {
				if (activity.imageProcessor != null && activity.imageProcessor.autoOptimize(false)) {
					objTemp = activity.imageProcessor.getWorkBitmap();
					break;
				}
				ret = 100;
			} catch(ProcessingException e) {
				// reported below as out of memory
			}
			if (ret != 100) {
				Message message = handler.obtainMessage(41);
				Bundle bundle = new Bundle();
				bundle.putInt("msg_err_id", 101);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		
		// Example: code 23 applies filter 3 through applyFilter(operationCode - 20).
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
			ret = 101;
			try {
				if (activity.imageProcessor != null && activity.imageProcessor.applyFilter(operationCode - 20)) {
					objTemp = activity.imageProcessor.getWorkBitmap();
					break;
				}
				ret = 100;
			} catch(ProcessingException e) {
				// reported below as out of memory
			}
			if (ret != 100) {
				Message message = handler.obtainMessage(41);
				Bundle bundle = new Bundle();
				bundle.putInt("msg_err_id", 101);
				message.setData(bundle);
				handler.sendMessage(message);
			}
			break;
		
		case 30:
		case 31:
			// errId defaults to 3 (save failed), which is kept when saveResult throws. With no
			// processor at all nothing is reported and null is returned.
			int errId = 3;
			if (activity.imageProcessor != null) {
				try {
					errId = activity.imageProcessor.saveResult();
				} catch (ProcessingException e) {
					e.printStackTrace();
					Log.e("uc", "save called out of memory");
					System.gc();
				}
				// 1 means saved; any other id is sent to the handler and the result stays null.
				if (1 == errId) {
					objTemp = activity.imageProcessor.getResultBitmap();
				} else {
					Message message = handler.obtainMessage(41);
					Bundle bundle = new Bundle();
					bundle.putInt("msg_err_id", errId);
					message.setData(bundle);
					handler.sendMessage(message);
					break;
				}
			}
			break;
		}
		
		return objTemp;
	}
		
    @Override
    protected final void onPostExecute(Object objTemp) {
		status = 1;
		// A null result needs no message here, because any error was already sent from
		// doInBackground.
		if (objTemp == null) return;
		Bundle bundle = new Bundle();
		bundle.putInt("msg_op_id", operationCode);
		boolean saved = true;
		if (operationCode == 30) {
			Bitmap bitmap = (Bitmap)objTemp;
			// Code 30 only writes the file. Code 31 also starts a SwapWriteTask on the written
			// file and keeps it in activity.swapTask.
			saved = OperActivity.saveBitmapToFile(activity, bitmap, sourcePath, targetPath);
		} else if (operationCode == 31) {
			Bitmap bitmap = (Bitmap)objTemp;
			saved = OperActivity.saveBitmapToFile(activity, bitmap, sourcePath, targetPath);
			if (saved) {
				activity.swapTask = new SwapWriteTask(activity, targetPath, "");
				activity.swapTask.execute();
			}
		} else {
			Bitmap bitmap = (Bitmap)objTemp;
			// Shows an immutable copy, so the view and currentBitmap hold a separate bitmap from
			// the processor's work bitmap.
			Bitmap bitmapThis = bitmap.copy(bitmap.getConfig(), false);
			imageView.setImageBitmap(bitmapThis);
			activity.currentBitmap = bitmapThis;
		}
		// Message 1 is prepared first and replaced by 41 or 50 on the branches below.
		Message message = handler.obtainMessage(1);
		// A file that could not be written is reported as save failed (error 3).
		if (!saved) {
			message = handler.obtainMessage(41);
			bundle.putInt("msg_err_id", 3);
			message.setData(bundle);
			handler.sendMessage(message);
			return;
		}
		if (detached) {
			message = handler.obtainMessage(50);
			handler.sendMessage(message);
		} else {
			message.setData(bundle);
			handler.sendMessage(message);
		}
    }
}
