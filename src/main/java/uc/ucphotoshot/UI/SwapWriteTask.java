/*
 * Writes a swap file combining the saved picture and a comment, then leaves the editor. In the
 * background it deletes any existing swap file in today's directory and builds a JSON object with
 * location, comment and pic, the picture file read as a string. It writes that JSON through
 * ByteEncoder in 240-byte chunks. On the UI thread, a file result calls the application's launch
 * helper with AppState's backup URL and quits, while null shows a save-failed toast.
 */
package uc.ucphotoshot.UI;

import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONStringer;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.ByteEncoder;
import uc.ucphotoshot.camera.FileUtils;

public final class SwapWriteTask extends AsyncTask {
	private String picPath = "";
	private String comment = "";
	public boolean running;
	final OperActivity activity;

	public SwapWriteTask(final OperActivity activity, String path, String text) {
		this.running = false;
		this.activity = activity;
		picPath = path;
		comment = text;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		String location = "n";
		
		File file = new File(FileUtils.getTodayDirectory()+"ucphotoshot.swap");
		if(file.exists()){
			file.delete();
		}
		BufferedOutputStream fout = null;
		try {	
			String str = comment;
			// The comment's UTF-8 bytes are reinterpreted as ISO-8859-1 characters, one per byte,
			// so the later ISO-8859-1 getBytes yields the original UTF-8 bytes.
			byte[] bstr = comment.getBytes("UTF-8");
			str = new String(bstr, "ISO-8859-1");
			System.gc();
			String jsonString = "";
			jsonString = new JSONStringer().object().key("location").value(location)
					.key("comment").value(str).key("pic").value(FileUtils.readFileAsString(picPath)).endObject().toString();
			file.createNewFile();
			fout = new BufferedOutputStream(new FileOutputStream(file));
			byte[] bytes = jsonString.getBytes("ISO-8859-1");
			System.gc();
			int textlen = bytes.length;
			// written in encoded chunks of 240 bytes, the remainder last
			int count = textlen / 240;
			byte[] temp = new byte[240];
			int pre = 0;
			for (pre = 0; pre < count; pre++) {
				// Cancellation is checked before each full chunk; the partly written file is
				// closed, left on disk, and null is returned.
				if (isCancelled()) {
					fout.close();
					return null;
				}
				System.arraycopy(bytes, pre * 240, temp, 0, 240);
				String s = ByteEncoder.encode(temp);
				fout.write(s.getBytes(), 0, s.length());
			}
			// Example: 500 bytes give count 2, so 480 bytes go out in full chunks and a 20-byte
			// remainder follows.
			if (textlen % 240 != 0) {
				temp = new byte[textlen % 240];
				System.arraycopy(bytes, pre * 240, temp, 0, textlen % 240);
				String s = ByteEncoder.encode(temp);
				fout.write(s.getBytes(), 0, s.length());
				fout.flush();
			}
			fout.close();
			return file;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Every exception path ends here, closing the stream if it was opened and returning null,
		// which onPostExecute reports as a failed save.
		try {
			if (fout != null) fout.close();
		} catch (IOException e) {}
		return null;
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		// After a read or write error (no file) the editor stays open and says so.
		activity.swapTask = null;
		if (result == null) {
			activity.showLongToast(R.string.oper_saveimage_failed);
			return;
		}
		activity.getApplication();
		UCPhotoShotApplication.launchUcMobile(activity, AppState.getBackupUrl());
		((UCPhotoShotApplication)activity.getApplication()).quit(activity);
	}
}
