package uc.uibase;

import static org.junit.Assert.assertArrayEquals;

import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlingListViewTest {

    private static void key(FlingListView list, int code) {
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
}
