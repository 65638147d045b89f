/*
 * Handles the gallery button: checks the activity's card state and free space, then either opens
 * the gallery or shows one of two warning toasts.
 */
package uc.ucphotoshot;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.StorageMonitor;

final class GalleryClickListener implements IndexListener {
	final MainActivity activity;

	GalleryClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexChanged(int index) {
		int messageId;
		// The gallery opens only when the card is mounted and has enough space. Otherwise the
		// message names which check failed.
		if (activity.sdCardMounted) {
			if (StorageMonitor.hasEnoughSpace()) {
				activity.openGallery();
				return;
			}
			messageId = R.string.main_reach_sd_limit;
		} else {
			messageId = R.string.main_notify_no_sd;
		}
		// Reached only when a check fails; the success path returns before this.
		activity.showToast(messageId);
	}
}
