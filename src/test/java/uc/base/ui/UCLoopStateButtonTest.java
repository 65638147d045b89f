/*
 * Robolectric tests that check UCLoopStateButton, which is given its states, icons and backgrounds
 * from resource arrays and reports its state index to an IndexListener. Both tests collect the
 * reported indices in the shared told list. The first test drives clicks with performClick. The
 * second sends real touch events after the button has been detached from a window and attached
 * again.
 */
package uc.base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCLoopStateButtonTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> told = new ArrayList<Integer>();

    private UCLoopStateButton flashButton() {
        return flashButton(context);
    }

    /**
     * Takes a context so the second test can pass an Activity, whose window the button is attached
     * to.
     */
    private UCLoopStateButton flashButton(Context context) {
        UCLoopStateButton button = new UCLoopStateButton(context, null);
        button.setStateListener(new IndexListener() {
            public void onIndexChanged(int newIndex) {
                told.add(newIndex);
            }
        });
        return button;
    }

    @Test
    public void theCaptureKeyTellsItsStateOnClickButKeepsIt() {
        UCLoopStateButton button = flashButton();
        android.content.res.Resources res = context.getResources();
        button.setLoopFromTypedArrays(res.getIntArray(R.array.single_capture),
                res.obtainTypedArray(R.array.main_msk_capture_state_icon),
                res.obtainTypedArray(R.array.main_msk_capture_background), 1, 1);
        button.setState(1);

        // Two clicks, each of which must report 1, so the state is reported on every click without
        // moving past 1.
        button.performClick();
        button.performClick();

        assertArrayEquals(new Object[] { 1, 1 }, told.toArray());
        // assertSame compares identity, so the image view must hold the very Drawable object
        // stored in the list.
        assertSame(button.drawables.get(2), button.imageView.getDrawable());
    }

    @Test
    public void aButtonTakenOffAndPutBackStillTakesATap() {
        // setup takes the activity through its create and resume steps, so views added to its
        // content are attached to a window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        UCLoopStateButton button = flashButton(activity);
        android.content.res.Resources res = context.getResources();
        button.setLoopFromTypedArrays(res.getIntArray(R.array.loop_state_setting),
                res.obtainTypedArray(R.array.main_rsk_setting_icon),
                res.obtainTypedArray(R.array.main_rsk_setting_background), 0, 0);
        // Add, remove and add again, so the button is detached and reattached before it is
        // touched.
        root.addView(button);
        root.removeView(button);
        root.addView(button);

        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // View usually posts the click for an ACTION_UP, so the looper is idled before the
        // listener is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new Object[] { 0 }, told.toArray());
    }
}
