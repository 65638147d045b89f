/*
 * Drives the delayed capture in MainActivitySystemCapture. Each tick writes a seconds count to
 * delayStatusView, and on finish it takes the picture and hides that view.
 */
package uc.ucphotoshot;

import android.view.View;

import uc.ucphotoshot.camera.CountdownTimer;

final class SystemCaptureCountdownTimer extends CountdownTimer {
	final MainActivitySystemCapture activity;


	public final void onFinish() {
		activity.takePicture();
		activity.delayStatusView.setVisibility(View.INVISIBLE);
	}

	public final void onTick(long l) {
		// Subtracts 100, then uses integer division: l=2950 shows 2 and l=1050 shows 0.
		int countdownSecs = (int)((l - 100L) / 1000L);
		activity.delayStatusView.setText(""+countdownSecs);
	}

	SystemCaptureCountdownTimer(MainActivitySystemCapture systemCapture, long l) {
		super(l, 200L);
		activity = systemCapture;
	}
}
