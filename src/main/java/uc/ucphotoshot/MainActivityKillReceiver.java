/*
 * Broadcast receiver that holds its MainActivity and finishes it when a broadcast arrives; it
 * keeps no other state.
 */
package uc.ucphotoshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class MainActivityKillReceiver extends BroadcastReceiver {
    /**
     * A strong reference, so the activity stays reachable for as long as this receiver is.
     */
    final MainActivity activity;

    public MainActivityKillReceiver(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Any broadcast matching the filter from onCreate finishes the activity; nothing in the intent
     * is read.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
