package uc.ucphotoshot.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the owning UploadMgrActivity on any broadcast it receives; the intent is not read.
 */
public final class UploadMgrActivity$KillReceiver extends BroadcastReceiver {
	final UploadMgrActivity activity;
	
	public UploadMgrActivity$KillReceiver(UploadMgrActivity activity1) {
            super();
            activity = activity1;
    }

    @Override
	public final void onReceive(Context context,Intent intent) {
            activity.finish();
    }
}
