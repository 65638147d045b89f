package uc.ucphotoshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MainActivity$KillReceiver extends BroadcastReceiver {
    final MainActivity activity;

    public MainActivity$KillReceiver(MainActivity mainactivity) {
        super();
        activity = mainactivity;
    }

    /**
     * Any broadcast matching the filter from onCreate finishes the activity; nothing in the intent
     * is read.
     */
    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        activity.finish();
    }
}
