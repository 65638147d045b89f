/*
 * Exercises UploadMgrActivity under Robolectric against a StandInServer started afresh for each
 * test. setUp signs a saved account in, waits for the session, idles past the queue's delayed
 * restore and builds a fixed pseudo-random photo. Tests queue that photo through share, open the
 * manager with enter_type 1, and read rows through their UploadViewHolder tags, either from
 * adapter views or from a list laid out by hand. Progress is awaited with until on queue task
 * states, server segment counts or an empty active-id set, and the server's failNext makes one
 * request fail on demand. The later tests drive the option menu by pressing MENU and then clicking
 * the item's view.
 */
package uc.ucphotoshot.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.SessionManager;
import uc.ucphotoshot.Core.StandInSetup;
import uc.ucphotoshot.Core.UploadQueue;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AboutInfo;

/**
 * The upload manager as the option menus start it, with uploads queued through UploadQueue
 * against the stand-in server, and the option menus' items.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMgrActivityTest {
	/**
	 * Tests read segment counts from this server and set its next request on a path to fail.
	 */
	private StandInServer server;
	private Activity host;
	/**
	 * Fetched only after the session reports signed in, and then idled past its one-second
	 * restore, so tests begin with the restore already done.
	 */
	private UploadQueue queue;
	private byte[] photo;
	/**
	 * Set by share: the comment screen that queued the photo, which the quit and upload-menu tests
	 * keep open and drive.
	 */
	private AddCommentActivity comment;

	@Before
	public void setUp() throws Exception {
		server = StandInSetup.start();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// Login has to finish before the queue is fetched, so the queue starts in the signed-in
		// state its restore waits for.
		StandInSetup.savedLogin(host, server);
		SessionManager.getInstance(host).startLogin(host);
		until(SessionManager.getInstance(host)::isLoggedIn);
		queue = UploadQueue.getInstance(host);
		// the queue's restore of saved uploads runs 1 s after it starts signed in
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// 10 × 8192 = 81920 bytes, which the row shows as 80k (81920 / 1024), and the fixed seed 3
		// gives the same bytes, and so the same md5, on every run.
		photo = new byte[10 * 8192];
		new Random(3).nextBytes(photo);
	}

	/**
	 * The comment screen's upload item sends enter_type 2 instead, as the last test checks.
	 */
	private UploadMgrActivity open() {
		return Robolectric.buildActivity(UploadMgrActivity.class,
				new Intent(host, UploadMgrActivity.class).putExtra("enter_type", 1)).setup().get();
	}

	/** Queues the photo; ok answers the comment screen with its OK button, else it stays open. */
	private int share(boolean ok) throws Exception {
		// The returned taskId is the queue id that the tests then wait on, pause or look up.
		comment = StandInSetup.share(host, photo, ok ? "c" : null);
		return comment.taskId;
	}

	/** Robolectric's TabHost does not attach the tab's list; lay it out as the screen would. */
	private static ListView laidOut(UploadMgrActivity screen) {
		// The list is laid out 480 high so that getChildAt has rows to return.
		return laidOut((ListView) screen.getTabHost().getCurrentView(), 480);
	}

	private static ListView laidOut(ListView list, int height) {
		// Exact 320-wide and height-tall specs, followed by a layout at the same bounds, make the
		// ListView create and place its child rows.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, height);
		return list;
	}

	private static UploadViewHolder row(ListView list, int position) {
		// Asks the adapter for a new view at position with no convertView, so a row can be read
		// without any layout, and returns the holder stored as that view's tag.
		return (UploadViewHolder) list.getAdapter().getView(position, null, list).getTag();
	}

	private static void menu(Activity screen, int item) {
		// The MENU key-down opens the option menu, which is what lets the item's view be found by
		// id and clicked.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.findViewById(item).performClick();
	}

	@Test
	public void uploadingRowShowsProgressPausesAndResumes() throws Exception {
		UploadMgrActivity screen = open();
		int id = share(true);
		// Laying out only after the queue reports 0x104 makes child 0 the row for this upload.
		until(() -> queue.getTaskState(id) == 0x104);
		ListView list = laidOut(screen);
		// Two received segments mean data has gone out, so the speed text and the progress level
		// have something to show.
		until(() -> server.segmentsReceived(StandInServer.md5Hex(photo)) >= 2);
		View row = list.getChildAt(0);
		assertEquals("shot.jpg", ((TextView) row.findViewById(R.id.filepath)).getText().toString());
		assertEquals("80k", ((TextView) row.findViewById(R.id.filesize)).getText().toString());
		// Accepts a number without a leading zero, an optional K, then B/S, as in 12KB/S or 5B/S.
		assertTrue(((TextView) row.findViewById(R.id.uploadspeed)).getText().toString().matches("[1-9][0-9]*K?B/S"));
		ImageView bar = (ImageView) row.findViewById(R.id.progress_drawable_image_view);
		// A background level above zero means the progress drawable has moved.
		assertTrue(bar.getBackground().getLevel() > 0);

		// The first click on the toggle should bring the task to 0x105, and the second sets it
		// going again until it completes.
		ToggleButton pause = (ToggleButton) row.findViewById(R.id.pause);
		pause.performClick();
		until(() -> queue.getTaskState(id) == 0x105);
		pause.performClick();
		until(() -> queue.getActiveIds().isEmpty());
		// The finished upload leaves this tab, and the finished count reads 1.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("1", screen.uploadEndCountView.getText().toString());
	}

	@Test
	public void failedRowRetriesWithoutLeavingTheScreen() throws Exception {
		// StandInSetup now reports the manager as the top task while the failure arrives.
		StandInSetup.setTopTask(UploadMgrActivity.class.getName());
		UploadMgrActivity screen = open();
		// Only one request to /uccommon/test fails, so the first attempt ends in 0x107 and the
		// retry goes through.
		server.failNext("/uccommon/test", 1);
		int id = share(true);
		until(() -> queue.getTaskState(id) == 0x107);
		// Idling 200 ms lets anything posted on the failure run before the screen is checked for
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(screen.isFinishing());
		ListView list = (ListView) screen.getTabHost().getCurrentView();
		UploadViewHolder row = row(list, 0);
		// A failed row swaps its pause toggle for the retry button.
		assertEquals(View.VISIBLE, row.retryButton.getVisibility());
		assertEquals(View.GONE, row.pauseButton.getVisibility());

		row.retryButton.performClick();
		until(() -> queue.getActiveIds().isEmpty());
		// The retried upload lands in the history as its single record.
		assertEquals(1, HistoryDb.getInstance(host).getUploadCount());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aFailureInTheScrolledListMarksItsOwnRow() throws Exception {
		// Each upload is paused before the next is queued, so the manager opens on three paused
		// rows and none is running.
		for (int k = 0; k < 3; k++) {
			int id = share(true);
			queue.postPause(id);
			until(() -> queue.getTaskState(id) == 0x105);
		}
		UploadMgrActivity screen = open();
		ListView list = laidOut(screen);
		// a row and a half in view, scrolled down by one row
		int height = list.getChildAt(0).getHeight() * 3 / 2;
		// setSelection takes effect only on the next layout, which is why laidOut runs a second
		// time.
		laidOut(list, height).setSelection(1);
		laidOut(list, height);
		assertEquals(1, list.getFirstVisiblePosition());
		UploadViewHolder first = (UploadViewHolder) list.getChildAt(0).getTag();
		UploadViewHolder next = (UploadViewHolder) list.getChildAt(1).getTag();
		// The pause button's tag carries the queue id of the task its row shows.
		int id = (Integer) first.pauseButton.getTag();
		server.failNext("/uccommon/test", 1);
		// The click restarts the paused upload, which then fails on the request set to fail above.
		first.pauseButton.performClick();
		until(() -> queue.getTaskState(id) == 0x107);
		assertEquals(View.VISIBLE, first.retryButton.getVisibility());
		// Only the row bound to the failed id shows retry, and the row below keeps it hidden.
		assertEquals(View.GONE, next.retryButton.getVisibility());
	}

	@Test
	public void deletedRowLeavesTheQueue() throws Exception {
		int id = share(true);
		queue.postPause(id);
		until(() -> queue.getTaskState(id) == 0x105);
		UploadMgrActivity screen = open();
		ListView list = (ListView) screen.getTabHost().getCurrentView();
		row(list, 0).deleteButton.performClick();
		// Deletion takes effect at once, with no wait: the queue and the adapter are both empty
		// straight after the click.
		assertTrue(queue.getActiveIds().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void finishedUploadsPageOpenAndDelete() throws Exception {
		HistoryDb db = HistoryDb.getInstance(host);
		for (int i = 0; i < 25; i++)
			db.addUploadRecord("/sdcard/p" + i + ".jpg", "http://view.example/" + i);
		UploadMgrActivity screen = open();
		screen.getTabHost().setCurrentTab(1);
		ListView list = (ListView) screen.getTabHost().getCurrentView();
		// The first page holds 20 records.
		assertEquals(20, screen.uploadEndAdapter.getCount());
		// scrolled to the loading row at the end of the first page
		screen.onScroll(list, 1, 20, 21);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(25, screen.uploadEndAdapter.getCount());

		// Row 0 is the newest record, p24, and on this tab the retry button opens the record's
		// URL.
		row(list, 0).retryButton.performClick();
		assertEquals("http://view.example/24", shadowOf(screen).getNextStartedActivity().getDataString());
		// without a browser the gallery opens
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(list, 1).retryButton.performClick();
		assertEquals(GalleryPicker.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Deleting the newest record leaves 24, with p23's record first and the count label
		// updated.
		row(list, 0).deleteButton.performClick();
		assertEquals(24, db.getUploadCount());
		assertEquals("http://view.example/23", db.getUploadRecord(0).url);
		assertEquals("24", screen.uploadEndCountView.getText().toString());
	}

	@Test
	public void menuItemsReachTheirJobs() throws Exception {
		UploadMgrActivity screen = open();
		// The upload item started from the manager opens a new manager.
		menu(screen, R.id.oper_option_item_upload);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(UploadMgrActivity.class.getName(), next.getComponent().getClassName());

		menu(screen, R.id.oper_option_item_about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertEquals(AboutInfo.getAboutText(screen),
				((TextView) about.findViewById(R.id.about_text)).getText().toString());

		menu(screen, R.id.oper_option_item_update);
		// Checked by simple class name alone.
		assertEquals("UpdateDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
		// Dismissed so that the later login dialog is shown on its own.
		ShadowDialog.getLatestDialog().dismiss();

		// After logout the login item shows AuthDialog in mode 1.
		SessionManager.getInstance(screen).logout(screen);
		menu(screen, R.id.oper_option_item_login);
		AuthDialog login = (AuthDialog) ShadowDialog.getLatestDialog();
		assertTrue(login.isShowing());
		assertEquals(1, login.getMode());
	}

	@Test
	public void quitFromThePortraitMenuFinishesEveryScreen() throws Exception {
		// The comment screen stays open, because OK is never pressed.
		share(false);
		UploadMgrActivity manager = open();
		// Quit is chosen from the comment screen's menu, not from the manager's.
		menu(comment, R.id.oper_option_item_quit);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(comment.getString(R.string.quit_confirm),
				((TextView) confirm.findViewById(R.id.confirmtext)).getText().toString());
		confirm.findViewById(R.id.ok).performClick();
		// Idling runs the finishes that the OK click posts.
		shadowOf(Looper.getMainLooper()).idle();
		// Both screens finish, and the queue is left with no active upload.
		assertTrue(manager.isFinishing());
		assertTrue(comment.isFinishing());
		assertTrue(queue.getActiveIds().isEmpty());
	}

	@Test
	public void managerOpenedFromTheCommentScreenLeavesOutItsTask() throws Exception {
		int id = share(false);
		menu(comment, R.id.oper_option_item_upload);
		Intent next = shadowOf(comment).getNextStartedActivity();
		// enter_type 2 marks a manager opened from the comment screen.
		assertEquals(2, next.getIntExtra("enter_type", -1));
		UploadMgrActivity screen = Robolectric.buildActivity(UploadMgrActivity.class, next).setup().get();
		// This manager neither lists the comment screen's task nor counts it among the active ids.
		assertFalse(queue.getActiveIds().contains(id));
		assertEquals(0, ((ListView) screen.getTabHost().getCurrentView()).getAdapter().getCount());
	}
}
