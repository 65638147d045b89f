/*
 * Checks the usage report: after a restart, the application's onCreate starts the scheduler on the
 * new NetworkClient, two ophistory rows are added, and a saved login is replayed. The test waits
 * until the server has both rows and the table is empty, which shows that each accepted row is
 * deleted, then checks the fields of both rows in the order they were added and that the last
 * report time was recorded.
 */
package uc.ucphotoshot.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import uc.ucphotoshot.UCPhotoShotApplication;

/**
 * The usage report: the scheduler the application starts sends the ophistory rows once a request
 * has gone through, and deletes each row the server accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadSchedulerTest {
	@Test
	public void reportSendsOpHistoryRowsAndDeletesThem() throws Exception {
		StandInServer server = StandInSetup.start();
		UCPhotoShotApplication app = (UCPhotoShotApplication) RuntimeEnvironment.getApplication();
		// Called again because start() cleared the singletons, and the scheduler must be attached
		// to the new client.
		app.onCreate(); // the process start, on the fresh NetworkClient
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HistoryDb db = HistoryDb.getInstance(app);
		db.addAlbumRecord(false);
		db.addAlbumRecord(true);
		StandInSetup.savedLogin(activity, server);

		SessionManager.getInstance(activity).startLogin(activity);
		// Both conditions are needed: the server having two rows does not by itself show that the
		// local rows were deleted.
		until(() -> server.reports().size() == 2 && db.countOpHistory() == 0);
		List<String> first = server.reports().get(0);
		assertEquals("3", first.get(7)); // op
		assertEquals("0", first.get(13)); // al
		// The second report carries the row added with true, so the rows arrive in the order they
		// were inserted.
		assertEquals("1", server.reports().get(1).get(13));
		assertNotNull(db.getLastReportTime());
	}
}
