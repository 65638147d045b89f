package uc.ucphotoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivitySystemCaptureTest {
	@Before
	public void setUp() throws Exception {
		MainActivityTest.prepareHost(MainActivitySystemCapture.class);
	}

	private MainActivitySystemCapture start(Intent intent) {
		MainActivitySystemCapture activity = Robolectric.buildActivity(MainActivitySystemCapture.class, intent)
				.setup().get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.liveView);
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void shoot(Activity activity) {
		activity.findViewById(R.id.operationMButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageCaptureWritesTheJpegToTheOutputUriAndReturnsOk() {
		Uri output = Uri.parse("content://media/external/images/media/7");
		MainActivitySystemCapture activity = start(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		shadowOf(activity.getContentResolver()).registerOutputStream(output, written);
		shoot(activity);

		byte[] jpeg = written.toByteArray();
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void imageCaptureWithoutUriReturnsTheWholePhotoAtASixth() {
		MainActivitySystemCapture activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		shoot(activity);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
		assertEquals(640 / 6, data.getWidth());
		// the whole photo, scaled: its far corner is the frame's orange end, not its blue start
		int corner = data.getPixel(data.getWidth() - 1, data.getHeight() - 1);
		assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 80);
		assertTrue(activity.isFinishing());
	}
}
