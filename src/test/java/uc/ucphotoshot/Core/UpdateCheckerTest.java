package uc.ucphotoshot.Core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubs.server.StandInServer;
import uc.ucphotoshot.R;

/** The update check as the menu starts it, against the stand-in common server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
	private StandInServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		server = StandInSetup.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() throws Exception {
		byte[] apk = new byte[20000];
		// The first and last bytes are set so that a truncated or zero-filled download would fail
		// the byte comparison.
		apk[0] = 'P';
		apk[19999] = 'K';
		server.setUpdate(4, "1.0.0.4", apk); // the app is versionCode 3
		// a card with 200 MB free takes the file; one with 400 KB free leaves it to the app's files
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		// With Robolectric's 4096-byte blocks, 51200 free blocks is 200 MiB; the 100 blocks used
		// below come to 409600 bytes, about 400 KB.
		ShadowStatFs.registerStats(card, 60000, 51200, 51200);
		assertEquals(card, downloadAndInstall(apk).getParentFile());
		ShadowStatFs.registerStats(card, 60000, 100, 100);
		assertEquals(activity.getFilesDir(), downloadAndInstall(apk).getParentFile());
	}

	private File downloadAndInstall(byte[] apk) throws Exception {
		// A new checker is built for each call, so the second download does not depend on state
		// kept from the first.
		UpdateChecker checker = new UpdateChecker(activity);
		checker.checkForUpdate(false);
		// updateUrl is only set once the server has offered a newer version, so waiting on it also
		// waits for the check to finish.
		until(() -> checker.updateUrl != null);
		UpdateDialog dialog = (UpdateDialog) ShadowDialog.getLatestDialog();
		assertEquals(3, dialog.dialogType);
		dialog.findViewById(R.id.ok).performClick();
		until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(install.getData().getPath());
		assertEquals("ucphotoshot_update.apk", file.getName());
		// The whole file must match what the server offered, not just have the right name.
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		return file;
	}

	@Test
	public void noUpdateWhenServerHasNone() throws Exception {
		server.setUpdate(3, "1.0.0.3", new byte[10]); // the version the app already has
		UpdateChecker checker = new UpdateChecker(activity);
		checker.checkForUpdate(false);
		// A same-version reply ends with a dialog of type 2 instead of the type 3 offer, and
		// updateUrl stays null.
		until(() -> ((UpdateDialog) ShadowDialog.getLatestDialog()).dialogType == 2);
		assertNull(checker.updateUrl);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
