/*
 * Receives the result of an update check and keeps the offered download link in HistoryDb for
 * later use.
 */
package uc.ucphotoshot;

import android.content.Context;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateCallback;

final class SystemCaptureUpdateListener implements UpdateCallback {

	/**
	 * Set once in the constructor; HistoryDb is always opened with this application context.
	 */
	private Context context;
	
	public SystemCaptureUpdateListener(Context app)
	{
		// Keeps the application context, so no activity is held past its lifetime.
		context = app.getApplicationContext();
	}
	
	@Override
	public void onUpdateResult(boolean newfound, String downloadUrl) {
		// The URL is saved only when a newer version was found.
		if (newfound) {
			HistoryDb.getInstance(context).saveDownloadUrl(downloadUrl);
		}
	}

}
