/*
 * Robolectric tests that check UCPrefListView, which lays out rows of strings with a 1 px divider
 * under each, picks the row under a tap and shows at most four rows. They also check that
 * PrefListItemView places its text past its icon on an hdpi screen. listOf builds the list with a
 * listener that adds each picked index to picked, then measures it at its own size.
 */
package uc.base.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uc.uibase.OnItemClickListener;
import uc.uibase.UIComponent;
import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCPrefListViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> picked = new ArrayList<Integer>();

    private UCPrefListView listOf(String... rows) {
        UCPrefListView view = new UCPrefListView(context, null);
        view.setItems(rows, null);
        view.setItemSelectListener(new OnItemClickListener() {
            public void onItemClick(UIComponent item, int index) {
                picked.add(index);
            }
        });
        // Both specs are UNSPECIFIED, so the list picks its own height, and it is laid out at that
        // measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /**
     * No looper idling follows the two events, so the test relies on the list reporting the pick
     * during dispatchTouchEvent.
     */
    private void tap(View view, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void aTapOnARowPicksThatRow() {
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_pref_item_height);
        UCPrefListView view = listOf("Off", "3 seconds", "5 seconds");

        // Three rows with a 1 px divider each.
        assertEquals(3 * (rowHeight + 1), view.getMeasuredHeight());
        // The middle of the third row: with 48 px rows, y = 2 * 49 + 24 = 122.
        tap(view, 2 * (rowHeight + 1) + rowHeight / 2);

        // The list may report a tap more than once; every report names the tapped row.
        assertEquals(Collections.singleton(2), new HashSet<Integer>(picked));
    }

    @Test
    public void aLongListShowsFourRows() {
        int rowHeight = context.getResources().getDimensionPixelSize(R.dimen.dialog_pref_item_height);
        UCPrefListView view = listOf("a", "b", "c", "d", "e", "f");
        // Six items, but the height fits only four rows and dividers: with 48 px rows, 4 * 49 =
        // 196.
        assertEquals(4 * (rowHeight + 1), view.getMeasuredHeight());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void aRowsTextStartsOneMarginPastItsIconOnAnHdpiScreen() {
        // A one-element array, so the anonymous Canvas can write to it from inside drawText.
        final float[] textX = new float[1];
        PrefListItemView row = new PrefListItemView(context, 0, new String[] { "Off" },
                new int[] { R.drawable.delay_icon });
        // Only the drawText(String, float, float, Paint) overload is overridden, and the x of its
        // last call is kept.
        row.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                textX[0] = x;
            }
        });

        // The icon sits 20 dp (30 px) in, and the text 20 dp past the icon's right edge.
        int icon = context.getResources().getDrawable(R.drawable.delay_icon).getIntrinsicWidth();
        // An exact match, with a delta of 0. A 36 px icon gives 30 + 36 + 30 = 96.
        assertEquals(30 + icon + 30, textX[0], 0f);
    }
}
