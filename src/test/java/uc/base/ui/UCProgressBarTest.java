package uc.base.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uc.ucphotoshot.R;

@RunWith(RobolectricTestRunner.class)
public class UCProgressBarTest {

    @Test
    public void anUploadRowShowsItsProgressAsTheClippedShareOfTheBar() {
        Context context = RuntimeEnvironment.getApplication();
        View row = LayoutInflater.from(context).inflate(R.layout.upload_item, null);
        UCProgressBar bar = (UCProgressBar) row.findViewById(R.id.ProgressBar);

        bar.setProgress(37);

        assertEquals(3700, bar.findViewById(R.id.progress_drawable_image_view).getBackground().getLevel());
    }
}
