/*
 * Same pattern as MainActivityKillReceiver, for MainActivitySystemCapture: onReceive ignores the
 * context and intent and only calls finish on the stored activity.
 */
package uc.ucphotoshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the owning activity whenever the registered kill broadcast arrives, and holds no other
 * state.
 */
public final class MainActivitySystemCaptureKillReceiver extends BroadcastReceiver
{
	final MainActivitySystemCapture activity;
	
	public MainActivitySystemCaptureKillReceiver(MainActivitySystemCapture activity){ 
		this.activity= activity; 
	}  
	
	@Override
	public final void onReceive(Context context, Intent intent){
		this.activity.finish();
	}
	
}
