package uc.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the owning activity on any matching broadcast, and keeps a reference to it until
 * unregistered.
 */
public final class UCPortraitOptionActivity$KillReceiver extends BroadcastReceiver
{

    public UCPortraitOptionActivity$KillReceiver(UCPortraitOptionActivity uCPortraitOptionActivity)
    {
        activity = uCPortraitOptionActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        activity.finish();
    }

    final UCPortraitOptionActivity activity;
}
