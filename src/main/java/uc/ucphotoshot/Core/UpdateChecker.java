/*
 * Checks the server for an app update, downloads the package and hands it to the system for
 * install, driving one UpdateDialog through its types. checkForUpdate shows type 0 and sends a
 * config request. onResponse tells replies apart by comparing the task id with checkId and
 * downloadId. A found update shows type 3. Accepting that offer brings onDismiss, which switches
 * to the progress view, type 4, and starts the download to external storage, or to the files
 * directory when space is short. The finished download is opened with ACTION_VIEW. In silent mode
 * no dialog is shown and check results go to callback instead.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

import uc.ucphotoshot.R;
import uc.ucphotoshot.exception.AuthException;
import uc.ucphotoshot.net.NetworkCallback;
import uc.ucphotoshot.net.NetworkClient;
import uc.ucphotoshot.net.NetworkResponse;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.RequestCodec;
import uc.ucphotoshot.camera.ServerUrls;
import uc.ucphotoshot.camera.UrlCodec;

public final class UpdateChecker implements DialogInterface.OnDismissListener, NetworkCallback {
	/**
	 * Download address from the last successful check; once it is set, checkForUpdate offers it
	 * without asking the server again.
	 */
	public String updateUrl;
	private Context context = null;

	private UpdateDialog dialog;
	/**
	 * The value stays -1 until the first check is sent, so it matches no real reply before then.
	 */
	private int checkId = -1;
	private int downloadId;
	private int downloadedBytes;
	public UpdateCallback callback;
	private boolean fullScreen;

	/**
	 * Set when a download starts and read when it finishes, so the install intent points at the
	 * same path the file was written to.
	 */
	private boolean useInternalStorage = false;

	/**
	 * When true, dialogs are prepared but never shown.
	 */
	public boolean silent = false;

	public UpdateChecker(Context context) {
		this.context = context;
	}

	@Override
	public final void onResponse(int taskId, int state, NetworkResponse resp) {
		boolean hasUpdate;
		// 120: request finished, 130: request failed, 140: data received
		if (NetworkClient.STATE_DONE == state) {
			if (taskId == checkId) {
				ByteArrayBuffer body = NetworkClient.getInstance(context)
						.getResponse(checkId);
				List<String> updateInfo = new ArrayList<String>();
				hasUpdate = false;
				try {
					// A result of 1 means an update exists; the download address is then taken
					// from index 1 of the list.
					hasUpdate = RequestCodec.parseInfoList(body.buffer(), body
							.length(), updateInfo) == 1;
				} catch (AuthException e1) {
					e1.printStackTrace();
					e1.printStackTrace();
					// a reply that cannot be read is a failure, as a failed request is, not "no update"
					dialog.setDialogType(2);
					dialog.setErrorMessage(R.string.error_network);
					if (!silent)
						dialog.show();
					return;
				}
				if (hasUpdate) {
					updateUrl = updateInfo.get(1);
					if (dialog == null) {
						if (fullScreen) {
							dialog = new UpdateDialog(context, (byte) 0);
						} else {
							dialog = new UpdateDialog(context);
						}
					} else {
						dialog.dismiss();
					}
					dialog.setDialogType(3);
					dialog.setOnDismissListener(this);
					if (!silent) {
						dialog.show();
					}
					// The callback fires only in silent mode; a caller that shows dialogs learns
					// the result only through the dialog.
					if (callback != null && silent) {
						callback.onUpdateResult(true, updateUrl);
					}
				} else {
					dialog.setDialogType(2);
					dialog.setErrorMessage(R.string.error_noupdate);
					if (!silent) {
						dialog.show();
					}
					if (callback != null && silent) {
						callback.onUpdateResult(false, null);
					}
				}
			} else if (taskId == downloadId) {
				// The progress dialog is closed before the package is handed to the system viewer.
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (!useInternalStorage) {
					File file = new File(Environment
							.getExternalStorageDirectory()
							+ "/ucphotoshot_update.apk");
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
				} else {
					String filepath = context.getFilesDir().getAbsolutePath()
							+ "/ucphotoshot_update.apk";
					File file = new File(filepath);
					// The copy in internal storage gets mode 644 before the intent that opens it
					// is started.
					FileUtils.changeFileMode(context, filepath, "644");
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
				}
				context.startActivity(intent);
			}
		} else if (NetworkClient.STATE_FAILED == state) {
			if (taskId == downloadId) {
				dialog.setDialogType(2);
				// Error code -13 shows the file error text; every other download failure shows the
				// download text.
				if (resp.errorCode == -13) {
					dialog.setErrorMessage(R.string.error_file);
				} else {
					dialog.setErrorMessage(R.string.error_download);
				}
				if (!silent)
					dialog.show();
			} else {
				dialog.setDialogType(2);
				dialog.setErrorMessage(R.string.error_network);
				if (!silent)
					dialog.show();
			}
		} else if (NetworkClient.STATE_PROGRESS == state) {
			if (taskId == downloadId) {
				// A zero total would divide by zero in the percentage below.
				if (resp.totalBytes == 0) {
					return;
				}
				downloadedBytes += resp.bytesRead;
				// Example: 300000 bytes received of 1200000 gives 300000 * 100 / 1200000 = 25.
				int progress = downloadedBytes * 100 / resp.totalBytes;
				dialog.setProgress(progress);
			}
		}
	}

	/**
	 * The fullScreen flag picks the dialog constructor here and again when onResponse has to
	 * create the dialog.
	 */
	public final void checkForUpdate(boolean fullScreen) {
		this.fullScreen = fullScreen;
		if (dialog == null) {
			if (fullScreen) {
				dialog = new UpdateDialog(context, (byte) 0);
			} else {
				dialog = new UpdateDialog(context);
			}
		}
		// A known updateUrl skips the network and goes straight to the offer, type 3.
		if (updateUrl != null && updateUrl.length() != 0) {
			dialog.setDialogType(3);
			dialog.setOnDismissListener(this);
			if (!silent)
				dialog.show();
		} else {
			dialog.setDialogType(0);
			dialog.setOnDismissListener(this);
			if (!silent)
				dialog.show();
			byte[] body = RequestCodec.buildConfigRequest(context);
			// The returned id is kept so onResponse and onDismiss can tell this request from the
			// download.
			checkId = NetworkClient.getInstance(context).sendRequest(
					ServerUrls.serverName, "", false, body, this);
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Result 1 while the check is still running, type 0, cancels the request.
		if (this.dialog.result == 1
				&& this.dialog.dialogType == 0) {
			NetworkClient.getInstance(context).cancelTask(checkId);
		}
		// Result 0 on the offer, type 3, turns the same dialog into the progress view, type 4, and
		// starts the download.
		if (this.dialog.result == 0
				&& this.dialog.dialogType == 3) {
			this.dialog.setDialogType(4);
			this.dialog.setOnDismissListener(this);
			if (!silent)
				this.dialog.show();
			String downloadUrl = updateUrl;
			Uri uri = Uri.parse(downloadUrl);
			// The address is rebuilt from the scheme, host, port and each path segment passed
			// through UrlCodec.encode; the query and fragment are not carried over.
			String url = uri.getScheme() + "://";
			if (uri.getHost() != null) {
				url += uri.getHost();
			}
			if (uri.getPort() != -1) {
				url += ":" + uri.getPort();
			}
			List<String> segments = uri.getPathSegments();
			try {
				for (int i = 0; i < segments.size(); i++) {
					url += "/"
							+ UrlCodec.encode((String) segments.get(i),
									"UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				this.dialog.setDialogType(2);
				this.dialog.setErrorMessage(R.string.error_download);
				if (!silent)
					this.dialog.show();
				return;
			}
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File root = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(root.getPath());
				// Free space is the block size times the available blocks; with 4096-byte blocks
				// and 1280 free, that is 5242880 bytes, so even exactly 5 MB chooses internal
				// storage. The long cast keeps the product out of int range.
				int blockSize = stat.getBlockSize();
				stat.getBlockCount();
				// fall back to internal storage when less than 5 MB are free
				if ((long) blockSize * stat.getAvailableBlocks() <= 5242880) {
					useInternalStorage = true;
					String filepath = context.getFilesDir().getAbsolutePath()
							+ "/ucphotoshot_update.apk";
					downloadId = NetworkClient.getInstance(context).sendRequest(url,
							filepath, true, null, this);
				} else {
					useInternalStorage = false;
					downloadId = NetworkClient.getInstance(context).sendRequest(url,
							root + "/ucphotoshot_update.apk", true, null, this);
				}
			} else {
				useInternalStorage = true;
				String filepath = context.getFilesDir().getAbsolutePath()
						+ "/ucphotoshot_update.apk";
				downloadId = NetworkClient.getInstance(context).sendRequest(url,
						filepath, true, null, this);
			}
			// Progress counting restarts from zero for each new download.
			downloadedBytes = 0;
		} else {
			// Any other dismissal while the progress view is showing cancels the download task.
			if (this.dialog.dialogType == 4) {
				NetworkClient.getInstance(context).cancelTask(downloadId);
			}
		}
	}
}
