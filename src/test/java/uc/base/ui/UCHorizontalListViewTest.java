/*
 * Robolectric tests that check how UCHorizontalListView maps a tap to an adapter position using
 * its scroll offset currentX, and that a data change keeps that offset. setUp attaches a ten-item
 * adapter whose rows all inflate filteritem, lays the list out at 200 by 100 px and records the
 * width of one row. The tests then set currentX directly, lay out again and tap at chosen x
 * positions.
 */
package uc.base.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCHorizontalListViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private UCHorizontalListView list;
    private BaseAdapter adapter;
    /**
     * Stays -1 until the item click listener fires.
     */
    private int clicked = -1;
    /**
     * Read from the first child after the first layout. Because every row inflates the same
     * layout, it serves as the width of every row.
     */
    private int rowWidth;

    @Before
    public void setUp() {
        list = new UCHorizontalListView(context, null);
        adapter = new BaseAdapter() {
            public int getCount() { return 10; }
            public Object getItem(int position) { return position; }
            public long getItemId(int position) { return position; }
            public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView
                        : LayoutInflater.from(context).inflate(R.layout.filteritem, parent, false);
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked = position;
            }
        });
        layout();
        rowWidth = list.getChildAt(0).getWidth();
    }

    private void layout() {
        // requestLayout forces a new pass, so a changed currentX is applied when the list is
        // measured and laid out again.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 200, 100);
    }

    private void tap(int x) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
        // Runs any main-looper work due within the next second, so a click the list posts, rather
        // than calls directly, has arrived before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapReportsTheAdapterPositionOfTheItemUnderIt() {
        // Lands 5 px inside the second visible row. With 60 px rows, x = 65 falls in position 1.
        tap(rowWidth + 5);
        assertEquals(1, clicked);
        assertEquals(1, list.getSelectedPosition());

        // Scrolled by two rows, the first child on screen is position 2.
        list.currentX = rowWidth * 2 + 5;
        layout();
        // Scrolled by 2 * rowWidth + 5, position 2 starts 5 px off the left edge and ends at
        // rowWidth - 5, so x = 1 falls inside it.
        tap(1);
        assertEquals(2, clicked);
    }

    @Test
    public void aDataChangeKeepsTheScrollPosition() {
        list.currentX = rowWidth * 2 + 5;
        layout();

        // Relayout after the change, then tap at x = 1. The click still names position 2, so
        // currentX was not reset by the change.
        adapter.notifyDataSetChanged();
        layout();
        tap(1);

        assertEquals(2, clicked);
    }
}
