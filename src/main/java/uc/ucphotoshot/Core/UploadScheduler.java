/*
 * Sends stored operation records one at a time. sendNext encodes a record with RequestCodec and
 * submits it through NetworkClient. onResponse, matched on requestId, deletes the record on
 * success and moves on to the next one, or resends the same record after a rejected result. The
 * busy flag keeps a second chain from starting. resume and RetryRunnable set it; it is cleared
 * when no records remain, when sending cannot start, on a network failure, or in stop.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.os.Handler;

import org.apache.http.util.ByteArrayBuffer;

import uc.ucphotoshot.exception.AuthException;
import uc.ucphotoshot.net.NetworkCallback;
import uc.ucphotoshot.net.NetworkClient;
import uc.ucphotoshot.net.NetworkResponse;
import uc.ucphotoshot.net.UploadCallback;
import uc.ucphotoshot.camera.RequestCodec;
import uc.ucphotoshot.camera.ServerUrls;

/**
 * Sends the stored operation records to the server one after another.
 */
public final class UploadScheduler implements UploadCallback, NetworkCallback {

	boolean busy;// busy status
	Context context;
	private final Handler handler;
	private OpRecord current;
	private boolean notified;
	private int requestId;
	private int failCount;
	Runnable retryTask;

	public UploadScheduler(Context context) {
		this.busy = false;
		this.handler = new Handler();
		this.notified = false;
		this.requestId = 0;
		this.failCount = 0;
		this.retryTask = new RetryRunnable(this);
		this.context = context.getApplicationContext();
	}

	/**
	 * A null record starts over from the first stored record and resets failCount. A non-null
	 * record is a retry and keeps the count. Records that cannot be encoded are deleted, and the
	 * loop moves on to the next stored one.
	 */
	final void sendNext(final OpRecord record) {
		OpRecord next = record;
		byte request[];
		for (;;) {
			if (next == null) {
				current = HistoryDb.getInstance(context).getFirstOpRecord();
				failCount = 0;
			} else {
				current = next;
			}
			if (current == null) {
				busy = false;
				return;
			}
			request = RequestCodec.buildReportRequest(context,current.imei,current.version,current.osId,current.userAgent,current.screen,current.businessId,current.platformId,current.operation,current.time,current.size,current.resolution,current.accessPoint,current.battery,current.album,current.upload);

			if (request != null) {
				break;
			}
			// drop a record that cannot be encoded
			HistoryDb.getInstance(context).deleteOpRecord(current.uuid);
			next = null;
		}
		requestId = NetworkClient.getInstance(context).sendRequest(
				ServerUrls.serverName, null, false, request, this);
		// A request id of -1 means nothing was sent, so busy is cleared and resume can start a new
		// chain.
		if (requestId == -1) {
			busy = false;
		}
	}

	public final void start() {
		NetworkClient.getInstance(context).addListener(this);
		handler.postDelayed(retryTask, 10000L);
	}

	@Override
	public final void onResponse(final int id, final int status,
			final NetworkResponse response) {

		// Results for any request other than the one in flight are ignored.
		if (id != requestId) {
			return;
		}

		if (status == NetworkClient.STATE_DONE) {
			final ByteArrayBuffer array = NetworkClient.getInstance(context).getResponse(
					requestId);
			boolean success;
			try {
				success = RequestCodec.parseBoolResult(array.buffer(),
						array.length());
			} catch (AuthException e) {
				e.printStackTrace();
				return;
			}
			if (!success) {
				failCount++;
				// Allows at most 3 attempts per chain. After that, sending stops and busy stays
				// set until status 130 or stop().
				if (failCount < 3) {
					sendNext(current);
				}
			} else {
				HistoryDb.getInstance(context).deleteOpRecord(current.uuid);
				sendNext(null);
				// Only the first success in this scheduler's lifetime saves the last report time.
				if (!notified) {
					notified = true;
					HistoryDb.getInstance(context).saveLastReportTime();
				}
			}
		}
		// A network failure clears busy without deleting the record, so the next chain resends it
		// from the first stored record.
		if (status == NetworkClient.STATE_FAILED) {
			busy = false;
		}
	}

	@Override
	public final void resume() {
		if (busy) {
			return;
		} else {
			busy = true;
			sendNext(null);
			return;
		}
	}

	/**
	 * Cancels the request in flight; unsent records stay in HistoryDb.
	 */
	public final void stop() {
		NetworkClient.getInstance(context).cancelTask(requestId);
		busy = false;
	}

}
