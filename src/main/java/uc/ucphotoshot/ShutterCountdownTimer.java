/*
 * Countdown for delayed capture: each 200 ms tick writes the whole seconds left to
 * delayCaptureStatus, and onFinish takes the picture and then hides that view.
 */
package uc.ucphotoshot;

import android.view.View;

import uc.ucphotoshot.camera.CountdownTimer;

final class ShutterCountdownTimer extends CountdownTimer {
	final MainActivity activity;


	public final void onFinish() {
		activity.takePicture();
		activity.delayCaptureStatus.setVisibility(View.INVISIBLE);
	}

	public final void onTick(long l) {
		// Integer division truncates: l = 3050 gives (3050 - 100) / 1000 = 2, and l = 150 gives 0.
		int countdownSecs = (int)((l - 100L) / 1000L);
		activity.delayCaptureStatus.setText(""+countdownSecs);
	}

	ShutterCountdownTimer(MainActivity mainActivity, long l) {
		super(l, 200L);
		activity = mainActivity;
	}
}
