package uc.ucphotoshot.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import uc.ucphotoshot.UI.AddCommentActivity;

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
		new Random(7).nextBytes(photo);
		md5 = StandInServer.md5Hex(photo);
	}

	/** Queues the photo and answers the comment screen as CommentSaveClickListener does. */
	private int share() throws Exception {
		File file = new File(activity.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(photo);
		}
		final UploadQueue queue = UploadQueue.getInstance(activity);
		int id = queue.submitFile(activity, file.getPath(), 0);
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(id, comment.getIntExtra("task_id", -1));
		// the user types the comment
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		queue.setComment(id, "my comment");
		queue.getHandler(id).sendEmptyMessage(0);
		return id;
	}

	private void assertUploaded() {
		StandInServer.Photo held = server.photo(md5);
		assertArrayEquals(photo, held.data);
		assertEquals("my comment", held.comment);
		assertEquals("tester", held.owner);
		assertEquals(held.viewUrl, HistoryDb.getInstance(activity).getUploadRecord(0).url);
	}

	@Test
	public void photoOfSeveralSegmentsUploads() throws Exception {
		share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
		// the usage report's record of the photo, in whole kilobytes
		assertEquals(photo.length / 1024, HistoryDb.getInstance(activity).getFirstOpRecord().size);
	}

	@Test
	public void lostSegmentIsSentAgainAfterTheCheck() throws Exception {
		server.loseSegmentOnce(1);
		share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
	}

	@Test
	public void pausedResumedAndRetriedUploadEndsDone() throws Exception {
		int id = share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		queue.postComplete(id); // pause
		until(() -> queue.getTaskState(id) == 0x105);
		server.failNext("/uccommon/test", 1);
		queue.postFailure(id); // resume: the details request meets a server error
		until(() -> queue.getTaskState(id) == 0x107);
		queue.cancelTask(activity, id); // retry
		until(() -> queue.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
	}

	@Test
	public void queuedUploadSurvivesRestart() throws Exception {
		int id = share();
		UploadQueue queue = UploadQueue.getInstance(activity);
		until(() -> server.segmentsReceived(md5) >= 2);
		queue.postComplete(id);
		until(() -> queue.getTaskState(id) == 0x105);
		String[] saved = activity.getFilesDir().list((dir, name) -> name.endsWith(".upl"));
		assertEquals(1, saved.length);

		StandInSetup.restart();
		UploadQueue restarted = UploadQueue.getInstance(activity);
		SessionManager.getInstance(activity).startLogin(activity);
		until(() -> restarted.getActiveIds().size() == 1);
		int restored = (Integer) restarted.getActiveIds().get(0);
		assertEquals(0x105, restarted.getTaskState(restored));
		restarted.postFailure(restored); // resume
		until(() -> restarted.getActiveIds().isEmpty() && server.photo(md5) != null);
		assertUploaded();
		assertTrue(activity.getFilesDir().list((dir, name) -> name.endsWith(".upl")).length == 0);
	}
}
