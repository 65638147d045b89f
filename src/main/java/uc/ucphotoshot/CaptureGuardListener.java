package uc.ucphotoshot;

import uc.base.ui.IndexListener;
import uc.ucphotoshot.camera.StorageMonitor;

final class CaptureGuardListener implements IndexListener {
	final MainActivity activity;

	CaptureGuardListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	public final void onIndexChanged(int index) {
		// Presses are ignored while capturing is true. PictureTakenCallback clears the flag in
		// its finally block.
		if (activity.capturing)
			return;
		// A missing card is reported before space is ever checked.
		if (activity.sdCardMounted) {
			if (StorageMonitor.hasEnoughSpace()) {
				activity.prepareCapture();
				activity.capturing = true;
				return;
			}
			activity.showToast(R.string.main_reach_sd_limit);
			return;
		}
		activity.showToast(R.string.main_notify_no_sd);
	}
}
