/*
 * Runs a countdown on a Handler. start records an absolute stop time and posts message 1,
 * TimerHandler reschedules itself and calls onTick and onFinish, and cancel removes the pending
 * message. A duration of zero or less calls onFinish at once, on the caller's thread.
 */
package uc.ucphotoshot.camera;

import android.os.Handler;
import android.os.SystemClock;

public abstract class CountdownTimer
{
    final long tickInterval;
    long stopTimeMillis;

    private final long millisInFuture;
    private Handler handler = new TimerHandler(this);

    public CountdownTimer(final long millisInFuture,
        final long tickInterval)
    {
        this.millisInFuture = millisInFuture;
        this.tickInterval = tickInterval;
    }

    public final void cancel()
    {
        handler.removeMessages(1);
    }

    public abstract void onFinish();

    /**
     * Synchronized on the timer, the same lock TimerHandler takes, so the stop time is set before
     * any message reads it.
     */
    public final synchronized CountdownTimer start()
    {
        if (this.millisInFuture <= 0L)
        {
            onFinish();
        }
        else
        {
            this.stopTimeMillis = (SystemClock.elapsedRealtime() + this.millisInFuture);
            this.handler.sendMessage(this.handler.obtainMessage(1));
        }
        return this;
    }

    public abstract void onTick(long millisUntilFinished);
}
