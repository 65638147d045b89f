package uc.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {

    @Test
    public void okStaysOpenWithTheErrorWhileTheNameIsRefusedAndClosesOnceItIsTaken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // RotateLinearLayout asks which activity is on top.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(activity, Activity.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));

        final RenameDialog dialog = new RenameDialog(activity);
        dialog.setInputText("?bad");
        dialog.setOkListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean refused = dialog.getText().startsWith("?");
                if (refused)
                    dialog.showError(R.string.oper_dialog_editname_bad_name);
                dialog.setDismissOnOk(!refused);
            }
        });
        dialog.show();
        View ok = dialog.findViewById(R.id.oper_dialog_editname_lsk);

        ok.performClick();
        TextView error = (TextView) dialog.findViewById(R.id.oper_editname_error);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(activity.getString(R.string.oper_dialog_editname_bad_name), error.getText().toString());

        dialog.setInputText("holiday");
        ok.performClick();
        assertFalse(dialog.isShowing());
    }
}
