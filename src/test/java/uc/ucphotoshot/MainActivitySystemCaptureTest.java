package uc.ucphotoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.hardware.SensorManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.camera.CameraStandIn;
import uc.base.ui.PrefListDialog;


@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivitySystemCaptureTest {
	@Before
	public void setUp() throws Exception {
		MainActivityTest.prepareHost(MainActivitySystemCapture.class);
	}

	/** Creates the screen and opens its camera; the camera's settings are read at the next idle. */
	private static ActivityController<MainActivitySystemCapture> open(Intent intent) {
		ActivityController<MainActivitySystemCapture> controller = Robolectric
				.buildActivity(MainActivitySystemCapture.class, intent).setup();
		SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.liveView);
		// Each registered callback gets surfaceCreated, which opens the camera for the preview.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		return controller;
	}

	private MainActivitySystemCapture start(Intent intent) {
		MainActivitySystemCapture activity = open(intent).get();
		// Idling here lets the camera's settings be read before any test presses a button.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static void shoot(Activity activity) {
		activity.findViewById(R.id.operationMButton).performClick();
		// The capture finishes on the main looper, so it is idled before results are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void imageCaptureWritesTheJpegToTheOutputUriAndReturnsOk() {
		Uri output = Uri.parse("content://media/external/images/media/7");
		MainActivitySystemCapture activity = start(
				new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output));
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The shadow resolver sends anything written to this URI into the in-memory stream, so the
		// JPEG can be inspected.
		shadowOf(activity.getContentResolver()).registerOutputStream(output, written);
		shoot(activity);

		byte[] jpeg = written.toByteArray();
		assertEquals((byte) 0xFF, jpeg[0]);
		// 0xFF 0xD8 is the JPEG start-of-image marker, enough to show an encoded JPEG was written.
		assertEquals((byte) 0xD8, jpeg[1]);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		// With an output URI the screen only returns a result; it must not start any other
		// activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void imageCaptureWithoutUriReturnsTheWholePhotoAtASixth() {
		MainActivitySystemCapture activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		shoot(activity);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
		// Integer division gives 640 / 6 = 106 pixels wide.
		assertEquals(640 / 6, data.getWidth());
		// the whole photo, scaled: its far corner is the frame's orange end, not its blue start
		int corner = data.getPixel(data.getWidth() - 1, data.getHeight() - 1);
		// A strongly red, weakly blue bottom-right pixel shows the scaled frame reaches its orange
		// end, so the photo was scaled whole rather than cropped.
		assertTrue(Color.red(corner) > 200 && Color.blue(corner) < 80);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void imageSizeRowOfABrowserCallWithoutPictureSizesOpensNoList() {
		ActivityController<MainActivitySystemCapture> controller = open(new Intent(Intent.ACTION_MAIN)
				.setData(Uri.parse("http://source.example/p")).putExtra("backurl", "http://back.example/x")
				.putExtra("mode", 2));
		// Removed before the idle that reads the settings, so the screen sees a camera that
		// reports no picture sizes.
		CameraStandIn.current().getParameters().remove("picture-size-values");
		shadowOf(Looper.getMainLooper()).idle();
		MainActivitySystemCapture activity = controller.get();
		for (int row = 0; row < activity.settingIds.length; row++)
			if (activity.settingIds[row] == 1)
				new SystemCaptureOptionListener(activity).onIndexSelected(row);
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrefListDialog);
	}

	@Test
	public void galleryButtonKeepsItsIconWithoutAThumbnail() {
		MainActivitySystemCapture activity = start(new Intent(Intent.ACTION_MAIN));
		ImageView icon = ReflectionHelpers.getField(activity.findViewById(R.id.operationLButton), "imageView");
		// A positive intrinsic width shows the button still has its drawable even though there is
		// no thumbnail to show.
		assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void destroyReleasesTheSensorListener() {
		MainActivitySystemCapture activity = open(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy().get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The listener is read from the activity's sensorListener field, so the check is against
		// the exact object that was registered.
		assertFalse(shadowOf(sensors).hasListener(ReflectionHelpers.getField(activity, "sensorListener")));
	}
}
