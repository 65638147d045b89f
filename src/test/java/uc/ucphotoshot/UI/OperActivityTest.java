/*
 * Tests OperActivity, the photo editor, with its crop and comment screens under Robolectric. setUp
 * writes a two-colour JPEG and sets AppState as for a fresh capture. Each test opens the editor
 * and presses buttons through click, which idles the main looper. It then reads the shown bitmap,
 * the processor's operation list, toasts, started intents and files. Results between activities
 * are handed back by the test itself. Browser-call tests parse their own intent into AppState,
 * then check the Base64 swap file and the invoke intent.
 */
package uc.ucphotoshot.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import uc.base.ui.ListItem;
import uc.base.ui.RenameDialog;
import uc.ucphotoshot.R;
import uc.ucphotoshot.Core.AuthHandler;
import uc.ucphotoshot.Core.AutoOptimizeFilter;
import uc.ucphotoshot.Core.ConvertFilter;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.StandInSetup;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.FileUtils;

/**
 * The editor as the camera and other apps start it, with its crop and comment screens. The photo
 * is 240x160: left half red, right half blue.
 */
@RunWith(RobolectricTestRunner.class)
public class OperActivityTest {
	private Context app;
	/**
	 * The JPEG every test opens; save and share tests check whether it still exists.
	 */
	private File photo;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Background work of each AsyncTask runs inline when executed, so saves and swap writes
		// finish inside the click; their results still pass through the main looper, which click
		// idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// ServerConfig reads the top task when it lays out a toast.
		StandInSetup.setTopTask(OperActivity.class.getName());
		// The flag is static and would otherwise carry one test's state into the next.
		OperActivity.busy = false;
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		photo = new File(dir, "shot.jpg");
		Bitmap bmp = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(200, 30, 30));
		// Columns 120 to 239 become blue (30,30,200), so the photo splits at x = 120 into a red
		// and a blue half.
		for (int x = 120; x < 240; x++)
			for (int y = 0; y < 160; y++)
				bmp.setPixel(x, y, Color.rgb(30, 30, 200));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// A fresh capture handed to the editor, as MainActivity does.
		AppState.parseIntent(new Intent(Intent.ACTION_MAIN));
		// AppState is static and shared by all tests, so it is set afresh here; browser-call tests
		// parse their own intent over it afterwards.
		AppState.setFilePath(photo.getPath());
		AppState.reset();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private OperActivity open(Intent intent) {
		OperActivity a = Robolectric.buildActivity(OperActivity.class, intent).setup().get();
		idle();
		return a;
	}

	private OperActivity open() {
		// image_param 1 matches what MainActivity sends after a shot.
		return open(new Intent(app, OperActivity.class).putExtra("image_param", 1));
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static Bitmap shown(OperActivity a) {
		// Fails with a cast error if the view holds anything but a BitmapDrawable.
		return ((BitmapDrawable) a.imageView.getDrawable()).getBitmap();
	}

	private static boolean redAbove(Bitmap b) {
		// Samples the middle column at a quarter of the height. A clockwise turn makes the 240x160
		// photo 160x240 with the red left half on top, so (80, 60) is red; one anticlockwise turn
		// puts blue on top instead.
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 4);
		return Color.red(p) > Color.blue(p);
	}

	private static boolean grey(Bitmap b) {
		// Samples a quarter across and half down, inside the red half of the unturned photo:
		// (200,30,30) fails, equal channels pass.
		int p = b.getPixel(b.getWidth() / 4, b.getHeight() / 2);
		return Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p);
	}

	private static int steps(OperActivity a, Class<?> type) {
		// Counts the operations of that type in the processor's list.
		int n = 0;
		for (Object op : a.imageProcessor.getOperations())
			if (type.isInstance(op))
				n++;
		return n;
	}

	private String lastToast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.ToastText)).getText().toString();
	}

	@Test
	public void opensThePhotoWithAutoOptimiseOnAndTheToggleSwitchesIt() {
		OperActivity a = open();
		// The photo is shown at full width, named after its file, with one auto-optimise step
		// applied.
		assertEquals(240, shown(a).getWidth());
		assertEquals(new File(a.imagePath).getName(), a.renameText.getText().toString());
		assertEquals(1, steps(a, AutoOptimizeFilter.class));
		assertEquals(app.getString(R.string.oper_toolbar_auto_optimize_on), lastToast());

		click(a, R.id.oper_auto_optimise);
		assertEquals(0, steps(a, AutoOptimizeFilter.class));
		assertEquals(app.getString(R.string.oper_toolbar_auto_optimize_off), lastToast());
		click(a, R.id.oper_auto_optimise);
		assertEquals(1, steps(a, AutoOptimizeFilter.class));
	}

	@Test
	public void rotatesClockwiseAndAnticlockwise() {
		OperActivity a = open();
		click(a, R.id.oper_rotate_clockwise);
		assertEquals(160, shown(a).getWidth());
		assertTrue(redAbove(shown(a)));
		click(a, R.id.oper_rotate_anticlockwise);
		click(a, R.id.oper_rotate_anticlockwise);
		// Two anticlockwise turns after one clockwise leave one net anticlockwise turn: still 160
		// wide, with blue on top.
		assertEquals(160, shown(a).getWidth());
		assertFalse(redAbove(shown(a)));
	}

	@Test
	public void aFilterFromTheStripReplacesTheLastAndHoldingShowsTheOriginal() {
		OperActivity a = open();
		OperItemClickListener strip = new OperItemClickListener(a);
		// Strip item 0 makes the photo grey; item 6 replaces that filter instead of adding one, so
		// one ConvertFilter remains and the colour returns.
		strip.onItemClick(a.filterListView, null, 0, 0);
		idle();
		assertTrue(grey(shown(a)));
		strip.onItemClick(a.filterListView, null, 6, 6);
		idle();
		assertFalse(grey(shown(a)));
		assertEquals(1, steps(a, ConvertFilter.class));

		touchMask(a, MotionEvent.ACTION_DOWN);
		// While the mask is held, the view shows the very originalBitmap instance; on release, the
		// edited bitmap returns.
		assertSame(a.originalBitmap, shown(a));
		touchMask(a, MotionEvent.ACTION_UP);
		assertNotSame(a.originalBitmap, shown(a));
		assertFalse(grey(shown(a)));
	}

	/** A finger on the compare mask, sent through the window as the screen delivers it. */
	private static void touchMask(OperActivity a, int action) {
		int[] at = new int[2];
		a.filterMaskView.getLocationInWindow(at);
		// One pixel inside the mask's top-left corner, in window coordinates; sending through the
		// decor view routes the touch as the screen would.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 1, at[1] + 1, 0));
		idle();
	}

	@Test
	public void cropsThroughTheCropScreenAndTakesTheResultBack() throws Exception {
		OperActivity a = open();
		crop(a);
		// The default selection is a square of 4/5 of the short side.
		assertEquals(128, shown(a).getWidth());
		assertEquals(128, shown(a).getHeight());
	}

	/** Opens the crop screen, saves its default selection and hands the result back. */
	private static void crop(OperActivity a) throws Exception {
		click(a, R.id.oper_crop_image);
		// The editor asks for the crop screen for a result; Robolectric does not start it, so the
		// test builds it from that request.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
		// The overlay appears only after the photo loads, so the loop sleeps and idles up to 200
		// times, about 2 s, until it is set.
		for (int i = 0; i < 200 && crop.cropOverlay == null; i++) {
			Thread.sleep(10);
			idle();
		}
		click(crop, R.id.save);
		ShadowActivity result = shadowOf(crop);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// The crop screen's result is passed back by hand, as Robolectric does not link the two
		// activities.
		shadowOf(a).receiveResult(request, result.getResultCode(), result.getResultIntent());
		idle();
	}

	@Test
	public void cropWhileTheOriginalIsHeldKeepsTheOriginalShown() throws Exception {
		OperActivity a = open();
		touchMask(a, MotionEvent.ACTION_DOWN);
		crop(a);
		// Cropping must leave the held original usable: it is not recycled, and the shown image is
		// the 128-pixel crop.
		assertFalse(a.originalBitmap.isRecycled());
		assertEquals(128, shown(a).getWidth());
	}

	@Test
	public void renameRefusesEmptyAndTakenNamesThenSaveWritesTheJpegUnderTheNewName() throws Exception {
		OperActivity a = open();
		File dir = new File(a.imagePath).getParentFile();
		// An empty file takes the name taken.jpg in the photo's folder.
		new File(dir, "taken.jpg").createNewFile();
		a.renameText.performClick();
		RenameDialog d = (RenameDialog) ShadowDialog.getLatestDialog();
		EditText name = d.findViewById(R.id.oper_dlg_rename_edittext);
		TextView error = d.findViewById(R.id.oper_editname_error);
		name.setText("");
		d.findViewById(R.id.oper_dialog_editname_lsk).performClick();
		// An empty name is refused with the bad-name error.
		assertEquals(app.getString(R.string.oper_dialog_editname_bad_name), error.getText().toString());
		name.setText("taken");
		d.findViewById(R.id.oper_dialog_editname_lsk).performClick();
		// taken is refused because taken.jpg exists, and the dialog stays open.
		assertEquals(app.getString(R.string.oper_dialog_editname_alreadyexist), error.getText().toString());
		assertTrue(d.isShowing());
		name.setText("holiday");
		d.findViewById(R.id.oper_dialog_editname_lsk).performClick();
		assertFalse(d.isShowing());
		// An accepted name closes the dialog and is shown with .jpg added.
		assertEquals("holiday.jpg", a.renameText.getText().toString());

		// Saving writes the renamed file and removes the original; 0xFF 0xD8 opens a JPEG, and the
		// file must also decode.
		click(a, R.id.oper_operationLButton);
		File saved = new File(dir, "holiday.jpg");
		byte[] bytes = Files.readAllBytes(saved.toPath());
		assertEquals((byte) 0xFF, bytes[0]);
		assertEquals((byte) 0xD8, bytes[1]);
		assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
		assertFalse(photo.exists());
		assertEquals(app.getString(R.string.oper_saveimage_succeed), lastToast());
	}

	@Test
	public void aSaveThatCannotWriteTheFileSaysSoAndKeepsThePhoto() throws Exception {
		OperActivity a = open();
		a.renameText.performClick();
		RenameDialog d = (RenameDialog) ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.oper_dlg_rename_edittext)).setText("holiday");
		d.findViewById(R.id.oper_dialog_editname_lsk).performClick();
		// the name is taken by a folder before the save writes it
		new File(a.imagePath, "album").mkdirs();
		click(a, R.id.oper_operationLButton);
		// The failed save reports failure, keeps the original file and leaves AppState pointing at
		// it.
		assertEquals(app.getString(R.string.oper_saveimage_failed), lastToast());
		assertTrue(photo.exists());
		assertEquals(photo.getPath(), AppState.getFilePath());
	}

	@Test
	public void shareQueuesTheUploadOpensTheCommentScreenAndListsOtherApps() throws Exception {
		// A login is completed by hand: AuthHandler gets a token and user name, and SessionManager
		// is given result code 201.
		SessionManager session = SessionManager.getInstance(app);
		AuthHandler login = new AuthHandler(session);
		login.sessionToken = "session";
		login.userName = "tester";
		session.onResult(login, 201);
		OperActivity a = open();
		// With a session, the middle button queues the upload and opens the comment screen with
		// the queue's task id.
		click(a, R.id.oper_operationMButton);
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
		int task = comment.getIntExtra("task_id", -1);
		assertEquals(a.imagePath, UploadQueue.getInstance(app).getFilename(task));
		assertEquals(a.imagePath, comment.getStringExtra("image_file_path"));

		AddCommentActivity c = Robolectric.buildActivity(AddCommentActivity.class, comment).setup().get();
		// The comment field starts with the logged-in user name.
		assertEquals("From: tester", ((EditText) c.findViewById(R.id.editcomment)).getText().toString());
		sendToMail(c, a.imagePath);
		// A second tap shows the same targets, not each one twice.
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		// The target count after the first tap is compared with the count after the second.
		int targets = list.getListView().getAdapter().getCount();
		click(c, R.id.other);
		assertEquals(targets, list.getListView().getAdapter().getCount());
	}

	/** Picks a mail app under the comment screen's "other" button; it is sent the photo at path. */
	private void sendToMail(AddCommentActivity c, String path) throws Exception {
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("image/*");
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, send);
		click(c, R.id.other);
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		int item = -1;
		// Takes the last entry whose title contains "mail"; with none, item stays -1.
		for (int i = 0; i < list.getListView().getCount(); i++)
			if (((ListItem) list.getListView().getItemAtPosition(i)).title.toString().contains("mail"))
				item = i;
		shadowOf(list).clickOnItem(item);
		Intent sent = shadowOf(c).getNextStartedActivity();
		assertEquals(mail, sent.getComponent());
		// The photo is sent as a file URI in EXTRA_STREAM.
		assertEquals(Uri.parse("file://" + path), sent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	private JSONObject swap() throws Exception {
		// The swap file sits beside the photo AppState points to and holds Base64 text of a UTF-8
		// JSON object.
		File swap = new File(new File(AppState.getFilePath()).getParentFile(), "ucphotoshot.swap");
		byte[] text = Base64.decode(Files.readAllBytes(swap.toPath()), Base64.NO_WRAP);
		return new JSONObject(new String(text, StandardCharsets.UTF_8));
	}

	private void assertInvoke(Activity a) {
		Intent invoke = shadowOf(a).getNextStartedActivity();
		// Checks the invoke intent of a browser call: its action, the swap file path, the tp value
		// and the backurl given.
		assertEquals("com.UCMobile.intent.action.INVOKE", invoke.getAction());
		assertTrue(invoke.getStringExtra("imagepath").endsWith("/ucphotoshot.swap"));
		assertEquals("UCM_IMAGEPATH", invoke.getStringExtra("tp"));
		assertEquals("http://back.example/", invoke.getStringExtra("backurl"));
	}

	@Test
	public void aBrowserCallWithoutCommentEndsInTheSwapFileAndTheInvokeIntent() throws Exception {
		// With mode 2, the middle button writes the swap file directly, with no comment screen.
		AppState.parseIntent(new Intent().putExtra("backurl", "http://back.example/").putExtra("mode", 2));
		OperActivity a = open();
		click(a, R.id.oper_operationMButton);
		JSONObject json = swap();
		assertEquals("", json.getString("comment"));
		// pic is the Base64 of the image file's bytes as they are on disk.
		assertEquals(Base64.encodeToString(Files.readAllBytes(new File(a.imagePath).toPath()), Base64.NO_WRAP),
				json.getString("pic"));
		assertInvoke(a);
	}

	@Test
	public void aBrowserCallWhosePictureCannotBeReadOrSwapFileWrittenStaysInTheEditor() throws Exception {
		AppState.parseIntent(new Intent().putExtra("backurl", "http://back.example/").putExtra("mode", 2));
		OperActivity a = open();
		// A path to a missing file makes the swap write fail and show the failure toast.
		new SwapWriteTask(a, photo.getPath() + ".gone", "").execute();
		idle();
		assertEquals(app.getString(R.string.oper_saveimage_failed), lastToast());
		// Clearing toasts makes the next lastToast come from the second attempt.
		ShadowToast.reset();
		// A folder now stands where the swap file would go, so writing it fails too.
		new File(FileUtils.getTodayDirectory(), "ucphotoshot.swap/old").mkdirs();
		click(a, R.id.oper_operationMButton);
		assertEquals(app.getString(R.string.oper_saveimage_failed), lastToast());
		// After the failure nothing is started and the editor stays open.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aBrowserCallSendsTheCommentWithThePhoto() throws Exception {
		// Without mode, the middle button opens the comment screen, marked as a browser call.
		AppState.parseIntent(new Intent().putExtra("backurl", "http://back.example/"));
		OperActivity a = open();
		click(a, R.id.oper_operationMButton);
		Intent comment = shadowOf(a).getNextStartedActivity();
		assertTrue(comment.getBooleanExtra("extra_ucapp_call", false));
		AddCommentActivity c = Robolectric.buildActivity(AddCommentActivity.class, comment).setup().get();
		sendToMail(c, a.imagePath);
		((EditText) c.findViewById(R.id.editcomment)).setText("Ünter den Linden");
		click(c, R.id.ok);
		// The non-ASCII comment checks the UTF-8 round trip through the JSON.
		assertEquals("Ünter den Linden", swap().getString("comment"));
		// The invoke intent now comes from the comment screen, not the editor.
		assertInvoke(c);
	}

	@Test
	public void anImageSentByAnotherAppOpensInTheEditor() {
		AppState.parseIntent(new Intent(Intent.ACTION_MAIN));
		// Clears the capture state from setUp, so the editor takes its photo only from the SEND
		// intent.
		AppState.resetEditState();
		OperActivity a = open(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
		// Name and path come from the stream URI.
		assertEquals("shot.jpg", a.renameText.getText().toString());
		assertEquals(photo.getPath(), a.imagePath);
		assertEquals(240, shown(a).getWidth());
	}
}
