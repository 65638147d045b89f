/*
 * Robolectric tests that check how UCHoriSeekBar turns a touch on its track into a progress value
 * from 0 to 100, how a bar with only a left cap works, and that it leaves other keys alone. The
 * zoom bar is taken from the inflated main_hori layout, so it keeps the attributes set there. The
 * other bar is built from a hand-made attribute set.
 */
package uc.base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCHoriSeekBarTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Sends only an ACTION_DOWN. Each assertion therefore expects the bar to report on the press
     * itself, with no UP or looper idling after it.
     */
    private static void touch(View v, int x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    @Test
    public void theZoomBarReportsTheTouchedShareOfItsTrack() {
        View screen = LayoutInflater.from(context).inflate(R.layout.main_hori, null);
        UCHoriSeekBar zoom = (UCHoriSeekBar) screen.findViewById(R.id.zoomSeek);
        final List<Integer> told = new ArrayList<Integer>();
        zoom.setProgressListener(new OnIndexChangedListener() {
            public void onIndexChanged(int index) {
                told.add(index);
            }
        });
        // Both specs are 0, which is UNSPECIFIED with no size, so the bar chooses its own measured
        // width.
        zoom.measure(0, 0);
        int width = zoom.getMeasuredWidth();
        // The track is taken to lie between two caps, each as wide as this drawable.
        int cap = context.getResources().getDrawable(R.drawable.seek_cap_left).getIntrinsicWidth();

        // A 200 px bar with 20 px caps gets x = 0 (inside the left cap), x = 20 + 160 / 2 = 100
        // and x = 199. These are expected to report 0, 50 and 100.
        touch(zoom, 0);
        touch(zoom, cap + (width - 2 * cap) / 2);
        touch(zoom, width - 1);

        // The values are compared as boxed Integers, in the order the listener received them.
        assertArrayEquals(new Object[] { 0, 50, 100 }, told.toArray());
    }

    @Test
    public void aSliderWithOnlyALeftCapDrawsAndSpansToItsRightEnd() {
        // The sizes and the left cap come from attributes, and no right cap is given.
        UCHoriSeekBar seek = new UCHoriSeekBar(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.seekWidth, "200px").addAttribute(R.attr.seekHeight, "24px")
                .addAttribute(R.attr.leftDrawable, "@drawable/seek_cap_left").build());
        final List<Integer> told = new ArrayList<Integer>();
        seek.setProgressListener(new OnIndexChangedListener() {
            public void onIndexChanged(int index) {
                told.add(index);
            }
        });
        int cap = context.getResources().getDrawable(R.drawable.seek_cap_left).getIntrinsicWidth();

        // The slider is drawn once at its attribute size of 200 by 24 px before it is touched.
        seek.draw(new Canvas(Bitmap.createBitmap(200, 24, Bitmap.Config.ARGB_8888)));
        // With a single cap the track runs from the cap to the right end. A 20 px cap gives x = 20
        // + 180 / 2 = 110, which must report 50.
        touch(seek, cap + (200 - cap) / 2);

        assertArrayEquals(new Object[] { 50 }, told.toArray());
    }

    @Test
    public void keysOtherThanUpAndDownAreLeftToTheScreen() {
        View screen = LayoutInflater.from(context).inflate(R.layout.main_hori, null);
        View zoom = screen.findViewById(R.id.zoomSeek);
        // false from dispatchKeyEvent means the bar did not consume BACK.
        assertFalse(zoom.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
