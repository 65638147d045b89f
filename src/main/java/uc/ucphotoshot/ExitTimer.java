/*
 * One-shot timer for MainActivity whose only effect, after 2000 ms, is to set the activity's
 * exitTimer field back to null.
 */
package uc.ucphotoshot;

import uc.ucphotoshot.camera.CountdownTimer;

final class ExitTimer extends CountdownTimer {
	final MainActivity activity;

	ExitTimer(MainActivity mainActivity) {
		// Fires once after 2000 ms. The 50 ms ticks do nothing.
		super(2000L, 50L);
		activity = mainActivity;
	}

	public final void onFinish() {
		activity.exitTimer = null;
	}

	public final void onTick(long l) {
	}
}
