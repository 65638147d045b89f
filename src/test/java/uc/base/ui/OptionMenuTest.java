package uc.base.ui;

import static org.junit.Assert.assertArrayEquals;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class OptionMenuTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> clicked = new ArrayList<Integer>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    };

    @Test
    public void anEditorMenuItemClickReachesTheMenuListenerWithTheItem() {
        UCOptionMenuView menu = new UCOptionMenuView(context);
        menu.setOnClickListener(listener);

        menu.findViewById(R.id.oper_option_item_about).performClick();
        menu.findViewById(R.id.oper_option_item_logout).performClick();

        assertArrayEquals(new Object[] { R.id.oper_option_item_about, R.id.oper_option_item_logout },
                clicked.toArray());
    }

    @Test
    public void aCameraMenuItemClickReachesTheMenuListenerWithTheItem() {
        UCHoriOptionMenuView menu = new UCHoriOptionMenuView(context, null);
        menu.setOnClickListener(listener);

        menu.findViewById(R.id.main_option_item_upload).performClick();

        assertArrayEquals(new Object[] { R.id.main_option_item_upload }, clicked.toArray());
    }
}
