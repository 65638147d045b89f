/*
 * Drives FlingListView directly, without Android views: rows are UIComponents sized with setSize,
 * keys reach it through onKey as down-and-up pairs, and touches through onTouch with a byte action
 * and coordinates. One test moves the selection with the D-pad and records which index the item
 * listener reports. The other drags and reads scrollOffset to see how far the list scrolls, before
 * and after setItemHeight makes the rows taller.
 */
package uc.uibase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlingListViewTest {

    private static void key(FlingListView list, int code) {
        // Both the down and the up are sent, as a real key press would send them.
        list.onKey(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        list.onKey(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    @Test
    public void theDpadMovesTheSelectionWithinTheListAndCentreClicksIt() {
        FlingListView list = new FlingListView();
        list.setSize(200, 300);
        for (int i = 0; i < 3; i++) {
            UIComponent row = new UIComponent();
            row.setSize(200, 40);
            list.addChild(row);
        }
        final List<Integer> clicked = new ArrayList<Integer>();
        list.setItemClickListener(new OnItemClickListener() {
            public void onItemClick(UIComponent item, int index) {
                clicked.add(index);
            }
        });

        // Two downs and a centre press report index 1, so the first down lands on row 0.
        key(list, KeyEvent.KEYCODE_DPAD_DOWN);
        key(list, KeyEvent.KEYCODE_DPAD_DOWN);
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);
        // Down stops at the last row; up moves back one.
        for (int i = 0; i < 5; i++)
            key(list, KeyEvent.KEYCODE_DPAD_DOWN);
        key(list, KeyEvent.KEYCODE_DPAD_UP);
        key(list, KeyEvent.KEYCODE_DPAD_CENTER);

        assertArrayEquals(new Object[] { 1, 1 }, clicked.toArray());
    }

    private static int dragUp(FlingListView list) {
        // A press at y 90, a move to y -110 and a final event at the same point make a 200-pixel
        // drag upward.
        list.onTouch((byte) 0, 10, 90);
        list.onTouch((byte) 2, 10, -110);
        list.onTouch((byte) 1, 10, -110);
        // The offset is read straight after the last event.
        return list.scrollOffset;
    }

    @Test
    public void rowsAddedOrGrownAfterSizingScrollAsFarAsTheirHeight() {
        FlingListView list = new FlingListView();
        list.setSize(200, 100);
        for (int i = 0; i < 2; i++) {
            UIComponent row = new UIComponent();
            row.setSize(200, 40);
            list.addChild(row);
        }
        // Content 80 fits in 100, so a drag up only overscrolls by half the height.
        assertEquals(-50, dragUp(list));

        // setItemHeight resizes the two rows already added, so the content grows to 2 × 80 = 160.
        list.setItemHeight(80);
        // Content 160: 60 to its end and 50 more of overscroll.
        assertEquals(-110, dragUp(list));
    }
}
