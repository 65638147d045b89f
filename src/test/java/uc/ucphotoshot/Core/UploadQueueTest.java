package uc.ucphotoshot.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.OperActivity;

/**
 * Photo upload as OperActivity's share starts it: queued while logged out, signed in with the
 * saved session, the comment screen's OK, then FileUploader's segments against the stand-in
 * server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest {
	private StandInServer server;
	private Activity activity;
	private byte[] photo;
	private String md5;

	@Before
	public void setUp() throws Exception {
		server = StandInSetup.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		StandInSetup.savedLogin(activity, server);
		// four segments, the last one short
		photo = new byte[3 * 8192 + 1000];
		// A fixed seed makes the bytes, and so the MD5 the server files them under, the same on
		// every run.
		new Random(7).nextBytes(photo);
		md5 = StandInServer.md5Hex(photo);
	}

	/** Queues the photo and answers the comment screen with its OK button. */
	private int share() throws Exception {
		return StandInSetup.share(activity, photo, "my comment").getIntent().getIntExtra("task_id", -1);
	}

	private void assertUploaded() {
		StandInServer.Photo held = server.photo(md5);
		assertArrayEquals(photo, held.data);
		assertEquals("my comment", held.comment);
		assertEquals("tester", held.owner);
		// Record 0 is the newest upload; its URL must be the view URL the server gave for this
		// photo.
		assertEquals(held.viewUrl, HistoryDb.getInstance(activity).getUploadRecord(0).url);
	}

	@Test
	public void photoOfSeveralSegmentsUploads() throws Exception {
		// the upload history holds no record yet, then one
		assertNull(HistoryDb.getInstance(activity).getUploadRecord(0));
		share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
		// Only one record is expected, so a second slot holding anything would mean the upload was
		// recorded twice.
		assertNull(HistoryDb.getInstance(activity).getUploadRecord(1));
		// the usage report's record of the photo, in whole kilobytes
		assertEquals(photo.length / 1024, HistoryDb.getInstance(activity).getFirstOpRecord().size);
	}

	@Test
	public void userNameOfSeveralBytesACharacterSignsTheUpload() throws Exception {
		HistoryDb db = HistoryDb.getInstance(activity);
		// "ë" takes two bytes in UTF-8, so the name's byte length differs from its character count
		// when the upload is signed.
		db.saveUid("Zoë");
		db.saveSession(server.addAccount("Zoë", "secret"));
		share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertEquals("Zoë", server.photo(md5).owner);
	}

	@Test
	public void fileOverOneMegabyteThatIsNoImageStopsWithTheCompressError() throws Exception {
		// 1,100,000 random bytes are over one megabyte and cannot be decoded as an image, which
		// sends the task down the compress-error path.
		byte[] big = new byte[1100000];
		new Random(8).nextBytes(big);
		// the share starts from the editor screen, whose handler the compression reports to
		Class.forName(OperActivity.class.getName());
		// No comment is passed, so OK is never tapped and the compression failure alone decides
		// the outcome.
		int id = StandInSetup.share(activity, big, null).getIntent().getIntExtra("task_id", -1);
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getFilename(id) == null);
		assertEquals(activity.getString(R.string.compress_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void lostSegmentIsSentAgainAfterTheCheck() throws Exception {
		// Segment index 1 is dropped once by the server; the upload still has to finish with every
		// byte in place.
		server.loseSegmentOnce(1);
		share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
	}

	@Test
	public void queuedUploadSurvivesRestart() throws Exception {
		int id = share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		// Pausing after at least two segments leaves a partly sent task, so the resume has to
		// continue it rather than start fresh.
		until(() -> server.segmentsReceived(md5) >= 2);
		queue.postPause(id);
		until(() -> queue.getTaskState(id) == 0x105);
		String[] saved = activity.getFilesDir().list((dir, name) -> name.endsWith(".upl"));
		// Exactly one .upl file must exist in the files directory, the saved form of the paused
		// task.
		assertEquals(1, saved.length);

		StandInSetup.restart();
		UploadQueue restarted = UploadQueue.getInstance(activity);
		// A login is started on the new process state before the waiting task shows up in the
		// restarted queue.
		SessionManager.getInstance(activity).startLogin(activity);
		until(() -> restarted.getActiveIds().size() == 1);
		// The id is taken from the restarted queue rather than reusing id from before the restart.
		int restored = (Integer) restarted.getActiveIds().get(0);
		assertEquals(0x105, restarted.getTaskState(restored));
		restarted.postResume(restored);
		until(() -> restarted.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
		// Once the upload has finished its .upl file is deleted, so nothing would be restored on
		// the next start.
		assertTrue(activity.getFilesDir().list((dir, name) -> name.endsWith(".upl")).length == 0);
	}
}
