/*
 * One-shot timer for MainActivitySystemCapture; after 2000 ms it calls the activity's
 * resetQuitTimer, which is its only effect.
 */
package uc.ucphotoshot;

final class QuitTimer extends uc.ucphotoshot.camera.CountdownTimer{

	final MainActivitySystemCapture activity;
	
	QuitTimer(MainActivitySystemCapture c)
	{
		// Runs 2000 ms in 50 ms ticks; only the finish matters, ticks do nothing.
		super(2000L, 50L);
		activity = c;
	}
	@Override
	public void onFinish() {
		activity.resetQuitTimer();
	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
