/*
 * Shutter-button handler that ignores its index argument. When no capture is running, it checks
 * for an SD card and then for free space, showing a short toast and stopping if either check
 * fails; otherwise it starts a capture.
 */
package uc.ucphotoshot;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.StorageMonitor;

final class ShootClickListener implements IndexListener{

	final MainActivitySystemCapture activity;
	
	ShootClickListener(MainActivitySystemCapture main)
	{
		activity = main;
	}
	
	@Override
	public void onIndexChanged(int index) {
		// Ignored while a capture is in progress; SystemCapturePictureCallback clears capturing
		// when the picture arrives.
		if (!activity.capturing) {
			if (!activity.hasSdCard) {
				activity.showShortToast(R.string.main_notify_no_sd);
				return;
			}

			if (!StorageMonitor.hasEnoughSpace()) {
				activity.showShortToast(R.string.main_reach_sd_limit);
				return;
			}

			activity.startCapture();
			// capturing is set only after startCapture returns, so an exception there leaves it
			// false.
			activity.capturing = true;
			return;
		}
	}

}
