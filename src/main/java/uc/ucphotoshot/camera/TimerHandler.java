/*
 * Handles message 1 for a CountdownTimer. Each message reads the time left and then calls
 * onFinish, waits out a final short gap, or calls onTick and schedules the next message.
 */
package uc.ucphotoshot.camera;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

final class TimerHandler extends Handler
{
    final CountdownTimer timer;

    TimerHandler(final CountdownTimer timer)
    {
        this.timer = timer;
    }

    @Override
    public final void handleMessage(final Message msg)
    {
        synchronized (this.timer)
        {
            long millisLeft = this.timer.stopTimeMillis - SystemClock.elapsedRealtime();
            if (millisLeft <= 0L)
            {
                this.timer.onFinish();
            }
            else if (millisLeft < this.timer.tickInterval)
            {
                // When less than one interval remains, it waits only that long without ticking;
                // e.g. 400 ms left with a 1000 ms interval gives a 400 ms wait and then onFinish.
                sendMessageDelayed(obtainMessage(1), millisLeft);
            }
            else
            {
                long lastTickStart = SystemClock.elapsedRealtime();
                this.timer.onTick(millisLeft);
                long delay;
                // Subtracts the time onTick took. If onTick overran, whole intervals are added and
                // the missed ticks are skipped; e.g. with a 1000 ms interval and a 2500 ms onTick,
                // -1500 becomes -500 and then 500.
                for (delay = lastTickStart + this.timer.tickInterval - SystemClock.elapsedRealtime() ; delay < 0L; delay += this.timer.tickInterval);
                sendMessageDelayed(obtainMessage(1), delay);
            }
        }
    }
}
