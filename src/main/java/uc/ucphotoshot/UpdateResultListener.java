/*
 * Receives an update-check result through UpdateCallback and, only when an update was found,
 * stores its URL with HistoryDb.saveDownloadUrl, reaching HistoryDb through the application
 * context kept at construction.
 */
package uc.ucphotoshot;

import android.content.Context;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UpdateCallback;

final class UpdateResultListener implements UpdateCallback {

	private Context appContext;

	public UpdateResultListener(Context context) {
		// Only the application context is kept, so this listener does not hold an activity.
		appContext = context.getApplicationContext();
	}
	
 
	public final void onUpdateResult(boolean updated, String url) {
		// The URL is saved only when updated is true; otherwise the result is ignored.
		if (updated) {
			HistoryDb.getInstance(appContext).saveDownloadUrl(url);
		}
	}
}
