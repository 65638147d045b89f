/*
 * Gallery button handler for the capture screen: every index report counts as a tap, and the
 * activity's gallery opens only after both storage checks pass.
 */
package uc.ucphotoshot;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.StorageMonitor;

final class SystemCaptureGalleryListener implements IndexListener {

	final MainActivitySystemCapture activity;
	
	SystemCaptureGalleryListener(MainActivitySystemCapture main)
	{
		activity = main;
	}
	@Override
	public void onIndexChanged(int index) {
		// Needs an SD card and enough free space before opening the gallery; each failure shows
		// its own notice and stops.
		if (!activity.hasSdCard) {
			activity.showShortToast(R.string.main_notify_no_sd);
			return;
		}
		if (!StorageMonitor.hasEnoughSpace()) {
			activity.showShortToast(R.string.main_reach_sd_limit);
			return;
		}

		activity.openGallery();
		

	}

}
