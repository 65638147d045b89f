/*
 * A process-wide client runs each HTTP request on its own new thread and keeps it in a map keyed
 * by id from sendRequest until it ends. The worker thread never calls the callback itself. It
 * posts every progress, failure and completion through a Handler on the main looper. The posted
 * runnable drops the call if cancelTask has removed the request. After a terminal state it removes
 * the request from the map, so getResponse works only inside the 120 callback. After each 120 it
 * calls resume on every registered UploadCallback.
 */
package uc.ucphotoshot.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * The shared HTTP client. Each request runs on its own thread and reports to its callback on the
 * main thread. Ids start at 1; -1 means the request was not sent.
 */
public final class NetworkClient {
	public static final int STATE_DONE = 120;
	public static final int STATE_FAILED = 130;
	public static final int STATE_PROGRESS = 140;

	/**
	 * Created lazily by getInstance and never replaced or cleared.
	 */
	private static NetworkClient instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Guarded by synchronizing on the map itself. An entry lives from sendRequest until its 120 or
	 * 130 callback returns or cancelTask removes it.
	 */
	private final HashMap<Integer, Request> requests = new HashMap<Integer, Request>();
	/**
	 * Read in post through a copy, so a listener may register another listener from inside resume
	 * without breaking the iteration.
	 */
	private final List<UploadCallback> listeners = new ArrayList<UploadCallback>();
	/**
	 * Raised under the requests lock before each use, so the first id is 1 and ids are never
	 * reused while the process lives.
	 */
	private int lastId = 0;

	private NetworkClient() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot create two clients; the context
	 * argument is not used.
	 */
	public static synchronized NetworkClient getInstance(Context context) {
		if (instance == null)
			instance = new NetworkClient();
		return instance;
	}

	/**
	 * GET when useGet is set, else POST of body. A non-empty savePath streams the reply into that
	 * file; otherwise it is kept for getResponse.
	 */
	public int sendRequest(String url, String savePath, boolean useGet, byte[] body,
			NetworkCallback callback) {
		URL target;
		try {
			// MalformedURLException is a subclass of IOException, so a bad URL lands in the catch
			// below. It returns -1 with no thread started and no callback ever made.
			target = new URL(url);
		} catch (IOException e) {
			e.printStackTrace();
			return -1;
		}
		Request request = new Request();
		request.url = target;
		request.savePath = savePath;
		request.useGet = useGet;
		request.body = body;
		request.callback = callback;
		// The request is registered before its thread starts, so even the earliest post from the
		// worker finds it in the map.
		synchronized (requests) {
			request.id = ++lastId;
			requests.put(request.id, request);
		}
		new Thread(request, "NetworkClient-" + request.id).start();
		return request.id;
	}

	/** The body of a finished request; valid while its 120 callback runs. */
	public ByteArrayBuffer getResponse(int id) {
		// Returns null for an unknown id, and for any id whose 120 callback has already returned.
		// For a request saved to a file it returns an empty buffer, because bytes go to the file
		// instead.
		synchronized (requests) {
			Request request = requests.get(id);
			return request == null ? null : request.buffer;
		}
	}

	/** Drops the request: no further callback comes for it. Unknown ids are ignored. */
	public void cancelTask(int id) {
		Request request;
		synchronized (requests) {
			// Removing the entry first makes every runnable already queued for this request fail
			// the lookup in post, so no later callback arrives.
			request = requests.remove(id);
		}
		if (request != null) {
			// The flag stops the read loop at its next check. Disconnecting can also break a read
			// that is blocked, which then ends in a failure post that is dropped.
			request.cancelled = true;
			HttpURLConnection connection = request.connection;
			if (connection != null)
				connection.disconnect();
		}
	}

	public void addListener(UploadCallback listener) {
		// Uses equals, so the same listener added twice is told only once.
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	private void post(final Request request, final int state, final NetworkResponse response) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (requests) {
					// Drops the call once the request is cancelled or no longer registered. An
					// example is a progress runnable that runs after the 120 callback has removed
					// the entry.
					if (request.cancelled || requests.get(request.id) != request)
						return;
				}
				try {
					request.callback.onResponse(request.id, state, response);
				} finally {
					// Progress keeps the entry for the calls that follow. 120 and 130 remove it in
					// a finally block, so it is removed even when the callback throws.
					if (state != STATE_PROGRESS) {
						synchronized (requests) {
							requests.remove(request.id);
						}
					}
				}
				// A request that went through tells the listeners, e.g. the usage report, to go on.
				if (state == STATE_DONE) {
					for (UploadCallback listener : new ArrayList<UploadCallback>(listeners))
						listener.resume();
				}
			}
		});
	}

	private final class Request implements Runnable {
		int id;
		URL url;
		String savePath;
		boolean useGet;
		byte[] body;
		NetworkCallback callback;
		/**
		 * Both are written from the caller's thread by cancelTask and read on the worker thread,
		 * hence volatile.
		 */
		volatile boolean cancelled;
		volatile HttpURLConnection connection;
		ByteArrayBuffer buffer;

		@Override
		public void run() {
			// Code -1 stands for an I/O failure. A non-2xx reply overwrites it with the HTTP
			// status, and a file error overwrites it with -13.
			NetworkResponse failure = new NetworkResponse();
			failure.errorCode = -1;
			OutputStream file = null;
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				connection = conn;
				if (useGet) {
					conn.setRequestMethod("GET");
				} else {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// A null body is sent as an empty POST with a Content-Length of 0.
					byte[] data = body == null ? new byte[0] : body;
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
				}
				int status = conn.getResponseCode();
				// Integer division keeps only the class of the status: 204 gives 2 and passes,
				// while 304 gives 3 and fails with errorCode 304.
				if (status / 100 != 2) {
					failure.errorCode = status;
					post(this, STATE_FAILED, failure);
					return;
				}
				// getContentLength gives -1 when the length is unknown. It is turned into 0, and
				// that 0 is passed on as totalBytes in every progress report.
				int total = conn.getContentLength();
				if (total < 0)
					total = 0;
				// An empty string counts as no path, so the reply is kept in memory.
				boolean toFile = savePath != null && savePath.length() != 0;
				if (toFile) {
					try {
						file = new FileOutputStream(savePath);
					} catch (IOException e) {
						failure.errorCode = -13;
						post(this, STATE_FAILED, failure);
						return;
					}
				}
				// Sized to the declared length when there is one, or else 4096 bytes. The buffer
				// grows past that as chunks are appended.
				ByteArrayBuffer data = new ByteArrayBuffer(total > 0 ? total : 4096);
				InputStream in = conn.getInputStream();
				byte[] chunk = new byte[8192];
				int n;
				// Cancellation is checked before every read, so at most one more chunk is handled
				// after cancelTask. The 120 posted after the loop is then dropped in post.
				while (!cancelled && (n = in.read(chunk)) != -1) {
					if (toFile) {
						try {
							file.write(chunk, 0, n);
						} catch (IOException e) {
							failure.errorCode = -13;
							post(this, STATE_FAILED, failure);
							return;
						}
					} else {
						data.append(chunk, 0, n);
					}
					// bytesRead is the size of this one chunk, not a running total. A 20000-byte
					// body read in full chunks reports 8192, 8192 and then 3616, each with the
					// same totalBytes.
					NetworkResponse progress = new NetworkResponse();
					progress.bytesRead = n;
					progress.totalBytes = total;
					post(this, STATE_PROGRESS, progress);
				}
				in.close();
				if (toFile)
					file.close();
				// Cleared so the finally block does not close the stream a second time.
				file = null;
				// Set before the 120 is posted, so getResponse sees the buffer when the callback
				// asks for it.
				buffer = data;
				post(this, STATE_DONE, new NetworkResponse());
			} catch (IOException e) {
				// Any other I/O failure, including one from a read broken by disconnect, reports
				// errorCode -1.
				post(this, STATE_FAILED, failure);
			} finally {
				// Closes the file on the early returns above, where file is still set.
				if (file != null) {
					try {
						file.close();
					} catch (IOException e) {
					}
				}
				if (connection != null)
					connection.disconnect();
			}
		}
	}
}
