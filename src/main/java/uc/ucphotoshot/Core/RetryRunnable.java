/*
 * Posted by UploadScheduler.start with a ten-second delay. If the scheduler is idle and a last
 * report time is stored, it marks the scheduler busy and starts sending from the first stored
 * record. With no stored time, nothing is sent.
 */
package uc.ucphotoshot.Core;

import android.text.format.Time;

final class RetryRunnable implements Runnable {
    final UploadScheduler owner;

    RetryRunnable(final UploadScheduler owner) {

        this.owner = owner;

    }

	@Override
	public final void run() {
		boolean startSending = false;
		if (!owner.busy) {
			final Time lastReportTime = HistoryDb.getInstance(owner.context).getLastReportTime();
			if (lastReportTime == null) {
				startSending = false;
			} else {
				final Time time = new Time("UTC");
				time.setToNow();
				final long millis = time.toMillis(false);
				final long lastReportMillis = lastReportTime.toMillis(false);
				// within 14 days of the last report
				if (millis - lastReportMillis <= 1209600000L) {
					HistoryDb.getInstance(owner.context).countOpHistory();
				}
				startSending = true;
			}
		}
		if (startSending) {
			owner.busy = true;
			owner.sendNext(null);
		}
	}
}
