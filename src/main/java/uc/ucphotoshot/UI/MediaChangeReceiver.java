/*
 * Broadcast receiver that hands every intent it receives, together with its picker, to
 * GalleryPicker.handleMediaChange; which broadcasts arrive depends on how it is registered.
 */
package uc.ucphotoshot.UI;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaChangeReceiver extends BroadcastReceiver {

    MediaChangeReceiver(GalleryPicker gallerypicker) {
    	super();
    	this.picker = gallerypicker;
    }

	public final void onReceive(Context context, Intent intent) {
        GalleryPicker.handleMediaChange(picker, intent);
	}

	final GalleryPicker picker;
}
