/*
 * Starts the launcher screen once on the same host as MainActivityTest and reports what it shows.
 * It prepares the host and builds MainActivity from a launcher intent. It then raises the preview
 * surface by hand and idles the main looper. Finally it walks the decor view for visible texts and
 * draws it into a bitmap saved as a PNG under target.
 */
package uc.ucphotoshot;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/**
 * The start (README "Start"): runs the launcher activity under Robolectric with the stand-in
 * server and the camera stand-in, prints the texts on its screen and writes a screenshot PNG.
 * The host's part: a landscape screen, a mounted storage card with free space, the server setting file, the running
 * task list and the preview surface coming up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartApp {
	@Test
	public void start() throws Exception {
		MainActivityTest.prepareHost(MainActivity.class);

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.liveView);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		// The idle lets the camera settings and queued layout work run before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		View root = activity.getWindow().getDecorView();
		printTexts(root);

		// The bitmap takes the size of the laid-out decor view.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-screenshot.png").getAbsoluteFile();
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped with their whole subtree; TextView subclasses such
		// as buttons are printed too, depth first in child order.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("text: " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
