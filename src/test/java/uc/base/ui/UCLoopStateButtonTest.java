package uc.base.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCLoopStateButtonTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> told = new ArrayList<Integer>();

    private UCLoopStateButton flashButton() {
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

        button.performClick();
        button.performClick();

        assertArrayEquals(new Object[] { 1, 1 }, told.toArray());
        assertSame(button.drawables.get(2), button.imageView.getDrawable());
    }
}
