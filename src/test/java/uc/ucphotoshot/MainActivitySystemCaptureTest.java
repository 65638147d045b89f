package uc.ucphotoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.camera.CameraPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivitySystemCaptureTest {
	@Before
	public void setUp() throws Exception {
		ReflectionHelpers.setStaticField(CameraPrefs.class, "initialized", false);
		ReflectionHelpers.setStaticField(HistoryDb.class, "instance", null);
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		StandInServer.get().writeDebugSetting(new File(card, "UC快拍/DebugSetting.xml"));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), MainActivitySystemCapture.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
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
	public void imageCaptureWithoutUriReturnsASmallBitmap() {
		MainActivitySystemCapture activity = start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
		shoot(activity);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bitmap data = shadowOf(activity).getResultIntent().getParcelableExtra("data");
		assertEquals(640 / 6, data.getWidth());
		assertTrue(activity.isFinishing());
	}
}
