/*
 * Robolectric tests drive MainActivity on a landscape 800x480dp screen. setUp runs prepareHost,
 * then open builds the activity and calls the preview surface callbacks by hand so the camera
 * opens, and idle runs the work queued on the main looper. Shots go through the middle operation
 * button and settings through the rows of settingIds. Each outcome is read from the next started
 * intent, the latest toast or dialog, AppState or the current camera parameters. The activity
 * field is set only by open, so shoot and pickSetting need a prior open or start.
 */
package uc.ucphotoshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.camera.CameraStandIn;
import stubs.server.StandInServer;
import uc.base.ui.AboutDialog;
import uc.base.ui.PrefListDialog;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.StandInSetup;
import uc.ucphotoshot.UI.OperActivity;
import uc.ucphotoshot.UI.UploadMgrActivity;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.CameraPrefs;
import uc.ucphotoshot.camera.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class MainActivityTest {
	/**
	 * The storage directory prepareHost registered, kept so a test can register different free
	 * space on the same path later.
	 */
	private File card;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// Clears any update an earlier test offered, so the start-up check finds none;
		// updateCheckOnStartKeepsTheOfferedUpdate sets its own update after this and before start.
		StandInServer.get().clearUpdate();
		card = prepareHost(MainActivity.class);
	}

	/**
	 * The host of a camera screen: a mounted card with free space, the app's server setting on it,
	 * and the screen as the top task. CameraPrefs and HistoryDb keep the first test's preferences
	 * and database for the process, so they start again.
	 */
	static File prepareHost(Class<?> top) throws Exception {
		// The static fields are found by name through reflection, so renaming initialized or
		// instance breaks these tests at run time, not at compile time.
		ReflectionHelpers.setStaticField(CameraPrefs.class, "initialized", false);
		ReflectionHelpers.setStaticField(HistoryDb.class, "instance", null);
		File card = Environment.getExternalStorageDirectory();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The three numbers are block count, free blocks and available blocks;
		// noCardOrNoSpaceRefusesTheShot registers 10 free blocks on the same path to get the
		// out-of-space refusal.
		ShadowStatFs.registerStats(card, 100000, 50000, 50000);
		// The setting file goes into a folder on the card path fetched above, so that path must be
		// known before the file is written.
		StandInServer.get().writeDebugSetting(new File(card, "UC快拍/DebugSetting.xml"));
		StandInSetup.setTopTask(top.getName());
		return card;
	}

	/** Creates the screen and opens its camera; the camera's settings are read at the next idle. */
	private ActivityController<MainActivity> open(Intent intent) {
		// setup() takes the activity through create, start, resume and visible, but Robolectric
		// never creates the preview surface itself.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.liveView);
		// Every callback the view registered is called with the view's own holder; without this
		// the camera never opens. No idle follows, so a test may change the camera parameters
		// before the activity reads them.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(preview.getHolder());
		return controller;
	}

	private MainActivity start(Intent intent) {
		open(intent);
		// Idling right after open lets the activity read the default camera parameters.
		idle();
		return activity;
	}

	private MainActivity start() {
		return start(new Intent(Intent.ACTION_MAIN));
	}

	private static void idle() {
		// Runs only tasks due at the current looper time; delayed ones stay queued until a test
		// advances the clock with idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void shoot() {
		activity.findViewById(R.id.operationMButton).performClick();
		// The idle lets the capture and the work queued after it run before anything is asserted.
		idle();
	}

	/** Picks the setting row with this id, as a tap on the setting list does. */
	private void pickSetting(int id) {
		int row = -1;
		// The last row whose id matches is taken; with no match, row stays -1 and is passed on
		// unchanged.
		for (int i = 0; i < activity.settingIds.length; i++)
			if (activity.settingIds[i] == id)
				row = i;
		// Goes straight to the listener, so the setting panel need not be open.
		new OptionItemClickListener(activity).onIndexSelected(row);
		idle();
	}

	private static String toastText() {
		// Reads the title view of the activity's own toast layout, so it works only for toasts
		// built from that layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.RotateToastTitle))
				.getText().toString();
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static Camera.Parameters camera() {
		return CameraStandIn.current().getParameters();
	}

	@Test
	public void photoOpensEditorWithJpegInDayFolder() throws Exception {
		start();
		shoot();

		// A plain ACTION_MAIN start sends image_param 1 to the editor;
		// browserCallPassesImageParam4AndBackUrl shows 4 once a backurl extra is present.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(OperActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("image_param", -1));
		assertEquals(FileUtils.getTodayDirectory() + "tmp", AppState.getFilePath());
		byte[] jpeg = Files.readAllBytes(new File(AppState.getFilePath()).toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the file is checked as a JPEG without
		// decoding it.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		assertTrue(AppState.isEditMode());
		assertEquals(0, AppState.getSaveResult());
		// With no picture size chosen, the camera is asked for a 640-pixel-wide picture.
		assertEquals(640, camera().getPictureSize().width);
	}

	@Test
	public void selfTimerShootsAfterTheChosenDelay() {
		start();
		pickSetting(3);
		((PrefListDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(1); // 3 seconds
		shoot();
		// The timer is still pending, so nothing has started yet.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Advancing the looper clock by 3100 ms passes the 3000 ms delay with 100 ms to spare; a
		// plain idle would leave the timed shot queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertEquals(OperActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void flashStepsThroughTheCameraModes() {
		start();
		// From the starting mode, one tap gives auto and a second gives on, so the mode applied to
		// the shot is on.
		activity.findViewById(R.id.flashmode_status).performClick();
		assertEquals(string(R.string.main_toast_set_flash_mode_auto), toastText());
		activity.findViewById(R.id.flashmode_status).performClick();
		assertEquals(string(R.string.main_toast_set_flash_mode_on), toastText());
		shoot();
		assertEquals("on", camera().getFlashMode());
	}

	@Test
	public void unlistedFlashModeIsSkippedAndRedEyeIsOffered() {
		open(new Intent(Intent.ACTION_MAIN));
		// The list is set after open but before idle, so the activity reads these five values
		// instead of the defaults.
		camera().set("flash-mode-values", "off,auto,on,red-eye,fill-in");
		idle();
		// Three taps from the starting mode, which the previous test shows moving to auto and then
		// on, end on red-eye, the fourth value; fill-in is never reached.
		for (int i = 0; i < 3; i++)
			activity.findViewById(R.id.flashmode_status).performClick();
		shoot();
		assertEquals("red-eye", camera().getFlashMode());
	}

	@Test
	public void zoomBarSetsCameraZoom() {
		start();
		assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.zoomBar).getVisibility());
		// Progress 40 must give 60 percent of the maximum zoom in integer arithmetic: a maximum of
		// 10 gives zoom 6.
		activity.zoomSeekBar.setProgress(40);
		assertEquals(60 * camera().getMaxZoom() / 100, camera().getZoom());
	}

	@Test
	public void pictureSizeAndWhiteBalanceApplyToTheShot() {
		start();
		// Row 1 is the picture size list, whose first entry here is 320x240; row 2 is white
		// balance.
		pickSetting(1);
		((PrefListDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(0);
		pickSetting(2);
		// The index of daylight is looked up by name in the activity's own list, so the test holds
		// whatever order the modes come in.
		int daylight = Arrays.asList(activity.getWhiteBalanceModes()).indexOf("daylight");
		((PrefListDialog) ShadowDialog.getLatestDialog()).setSelectedIndex(daylight);
		shoot();
		assertEquals(320, camera().getPictureSize().width);
		assertEquals(240, camera().getPictureSize().height);
		assertEquals("daylight", camera().getWhiteBalance());
	}

	@Test
	public void shutterSoundTurnsOffAndOn() {
		start();
		pickSetting(4);
		assertEquals(string(R.string.main_pref_set_shutter_off), toastText());
		shoot();
		// The SoundPool is read from the activity's private field by name; its shadow records each
		// resource played.
		assertFalse(shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool")).wasResourcePlayed(R.raw.shutter));

		pickSetting(4);
		assertEquals(string(R.string.main_pref_set_shutter_on), toastText());
		shoot();
		assertTrue(shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool")).wasResourcePlayed(R.raw.shutter));
	}

	@Test
	public void imageSizeRowOfABrowserCallWithoutPictureSizesOpensNoList() {
		open(new Intent(Intent.ACTION_MAIN).setData(Uri.parse("http://source.example/p"))
				.putExtra("backurl", "http://back.example/x").putExtra("mode", 2));
		// The picture size list is removed before idle, so the activity reads parameters with no
		// sizes; the call also carries source data, a backurl and mode 2.
		camera().remove("picture-size-values");
		idle();
		pickSetting(1);
		// Picking row 1 must not fail; the check is on the type of the latest dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrefListDialog);
	}

	@Test
	public void switchesToTheFrontCameraAndBack() {
		start();
		// The rear camera, id 0, opens first; each pick of row 0 reopens the other camera and
		// names it in a toast.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		pickSetting(0);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertEquals(string(R.string.main_pref_use_front_camera), toastText());
		pickSetting(0);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(string(R.string.main_pref_use_rear_camera), toastText());
	}

	@Test
	public void settingsButtonOpensAndClosesThePanel() {
		start();
		// isInteractive tells whether the setting panel is open; the right operation button
		// toggles it.
		assertFalse(activity.settingList.isInteractive());
		activity.findViewById(R.id.operationRButton).performClick();
		assertTrue(activity.settingList.isInteractive());
		activity.findViewById(R.id.operationRButton).performClick();
		assertFalse(activity.settingList.isInteractive());
	}

	@Test
	public void galleryButtonKeepsItsIconWithoutAThumbnail() {
		start();
		// The gallery button keeps its ImageView in a private field read by name; a drawable of
		// positive width means the icon stays set when there is no thumbnail.
		ImageView icon = ReflectionHelpers.getField(activity.findViewById(R.id.operationLButton), "imageView");
		assertTrue(icon.getDrawable().getIntrinsicWidth() > 0);
	}

	@Test
	public void menuOffersAboutUploadsUpdateAndQuit() {
		start();
		// The key event goes straight to onKeyDown rather than through the window.
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(activity.optionMenu.isMenuShown());

		activity.optionMenu.findViewById(R.id.main_option_item_about).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
		// Choosing an item also hides the menu.
		assertFalse(activity.optionMenu.isMenuShown());

		activity.optionMenu.findViewById(R.id.main_option_item_upload).performClick();
		assertEquals(UploadMgrActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity.optionMenu.findViewById(R.id.main_option_item_update).performClick();
		// The update dialog is matched by its simple class name, not by type.
		assertEquals("UpdateDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());

		activity.optionMenu.findViewById(R.id.main_option_item_quit).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsQuits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with a toast.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(string(R.string.notify_before_quit), toastText());
		// 2100 ms passes the two-second window, so the next press counts as a first press again
		// and only warns.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertFalse(activity.isFinishing());

		// This press follows the previous one with no clock advance, inside the window, so the
		// activity finishes.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void destroyReleasesTheSensorListener() {
		// The activity goes through pause, stop and destroy without ever being idled, so its
		// camera settings are never read.
		open(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// The listener is read from the private field sensorListener; the check is that the sensor
		// manager no longer holds it.
		assertFalse(shadowOf(sensors).hasListener(ReflectionHelpers.getField(activity, "sensorListener")));
	}

	@Test
	public void noCardOrNoSpaceRefusesTheShot() {
		// Set before start, so the activity comes up with no card mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		shoot();
		assertEquals(string(R.string.main_notify_no_sd), toastText());
		assertNull(shadowOf(activity).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 10 free and available blocks instead of 50000; start builds a new activity that sees the
		// card mounted but nearly full.
		ShadowStatFs.registerStats(card, 100000, 10, 10);
		start();
		shoot();
		assertEquals(string(R.string.main_reach_sd_limit), toastText());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void browserCallPassesImageParam4AndBackUrl() {
		// Only a backurl extra is given; the editor must get image_param 4 and the URL under the
		// key backupurl.
		start(new Intent(Intent.ACTION_MAIN).putExtra("backurl", "http://back.example/x"));
		shoot();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(4, next.getIntExtra("image_param", -1));
		assertEquals("http://back.example/x", next.getStringExtra("backupurl"));
	}

	@Test
	public void updateCheckOnStartKeepsTheOfferedUpdate() throws Exception {
		StandInServer.get().setUpdate(99, "9.9", new byte[] { 1, 2, 3 });
		start();
		HistoryDb db = HistoryDb.getInstance(activity);
		// The check completes off the main thread, so the loop sleeps 50 ms and idles up to 100
		// times, about 5 s, until HistoryDb holds a non-empty download URL; if none arrives, the
		// assertions below fail.
		for (int i = 0; i < 100 && (db.getDownloadUrl() == null || db.getDownloadUrl().isEmpty()); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(db.getDownloadUrl().length() > 0);
		assertTrue(db.getUpgradeTime() != null);
	}
}
