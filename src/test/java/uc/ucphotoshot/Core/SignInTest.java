package uc.ucphotoshot.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uc.ucphotoshot.Core.StandInSetup.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.AddCommentActivity;
import uc.ucphotoshot.UI.AuthDialog;
import uc.ucphotoshot.UI.UploadMgrActivity;

/**
 * Sign-in as the option menus start it (SessionManager.startLogin), through the buttons of the
 * login dialog, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	/**
	 * Rebuilt by setUp for every test; accounts added to it are what the dialog's credentials are
	 * checked against.
	 */
	private StandInServer server;
	private Activity activity;
	private SessionManager session;

	@Before
	public void setUp() throws Exception {
		// Must run before the activity and SessionManager are built, since it clears the
		// singletons that they would otherwise reuse from an earlier test.
		server = StandInSetup.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		session = SessionManager.getInstance(activity);
	}

	/**
	 * The dialog shown last, cast without a check; a test that opens another kind of dialog first
	 * would get a ClassCastException here.
	 */
	private static AuthDialog dialog() {
		return (AuthDialog) ShadowDialog.getLatestDialog();
	}

	private static void type(AuthDialog d, int id, String text) {
		((EditText) d.findViewById(id)).setText(text);
	}

	/**
	 * Returns null while the error view is hidden, so an assert can tell a hidden error apart from
	 * an empty one.
	 */
	private static String error(AuthDialog d) {
		TextView error = (TextView) d.findViewById(R.id.error);
		return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
	}

	/**
	 * Clicks the save-password box before signing in, which is why loginStoresTheSession can
	 * expect isSavePassword to be true.
	 */
	private void logIn(String user, String password) {
		AuthDialog d = dialog();
		type(d, R.id.userid, user);
		type(d, R.id.userpwd, password);
		d.findViewById(R.id.savepwd).performClick();
		d.findViewById(R.id.signin_login).performClick();
	}

	@Test
	public void loginStoresTheSession() throws Exception {
		server.addAccount("alice", "secret1");
		session.startLogin(activity);
		logIn("alice", "secret1");
		// Login runs off the main thread, so the looper is pumped until the session reports a user
		// instead of being checked at once.
		until(session::isLoggedIn);
		assertEquals("alice", session.getUserName());
		HistoryDb db = HistoryDb.getInstance(activity);
		assertEquals("alice", db.getUid());
		// The token the session holds must be the same one written to the database, so a saved
		// session can later be replayed.
		assertEquals(session.getSessionToken(), db.getSession());
		assertTrue(db.isSavePassword());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void wrongPasswordShowsLoginError() throws Exception {
		server.addAccount("bob", "secret1");
		session.startLogin(activity);
		// The first dialog is kept so the wait below can notice that the failed login showed a new
		// AuthDialog instead of reusing this one.
		AuthDialog first = dialog();
		logIn("bob", "wrong!!");
		until(() -> dialog() != first && dialog().isShowing());
		assertEquals(activity.getString(R.string.login_error), error(dialog()));
		assertFalse(session.isLoggedIn());
	}

	@Test
	public void registerSignsInWithTheNewAccount() throws Exception {
		session.startLogin(activity);
		AuthDialog d = dialog();
		d.findViewById(R.id.signin_register).performClick();
		// Register switches the same dialog into mode 4; the form fields below are only filled
		// once it shows again in that mode.
		until(() -> d.getMode() == 4 && d.isShowing());
		type(d, R.id.realname, "carol");
		type(d, R.id.password, "secret1");
		type(d, R.id.confirmpassword, "secret1");
		type(d, R.id.signin_email, "carol@example.com");
		((RadioButton) d.findViewById(R.id.RadioButton2)).setChecked(true);
		d.findViewById(R.id.signin_submit).performClick();
		// Mode 6 is reached once the server has accepted the registration, and it carries the
		// confirmation text checked next.
		until(() -> d.getMode() == 6);
		assertEquals("The user carol is registered.",
				((TextView) d.findViewById(R.id.signin_confirm_text)).getText().toString());
		// Only the OK on the confirmation signs in, and that login uses the new name and stores
		// the email given in the form.
		d.findViewById(R.id.signin_ok).performClick();
		until(session::isLoggedIn);
		assertEquals("carol", session.getUserName());
		assertEquals("carol@example.com", HistoryDb.getInstance(activity).getEmail());
	}

	@Test
	public void registerFormRefusesBadPasswordsAndServerRefusesTakenName() throws Exception {
		server.addAccount("dave", "secret1");
		session.startLogin(activity);
		AuthDialog d = dialog();
		d.findViewById(R.id.signin_register).performClick();
		until(() -> d.getMode() == 4 && d.isShowing());
		type(d, R.id.realname, "dave");
		((RadioButton) d.findViewById(R.id.RadioButton1)).setChecked(true);
		type(d, R.id.password, "secret1");
		type(d, R.id.confirmpassword, "secret2");
		// The two passwords differ, so the submit is refused locally with pwd_check_error before
		// anything reaches the server.
		d.findViewById(R.id.signin_submit).performClick();
		assertEquals(activity.getString(R.string.pwd_check_error), error(d));
		type(d, R.id.password, "12345");
		type(d, R.id.confirmpassword, "12345");
		d.findViewById(R.id.signin_submit).performClick();
		// Five characters are refused as too short, while the six-character password below gets
		// through to the server.
		assertEquals(activity.getString(R.string.error_pwd_short), error(d));
		assertTrue(d.isShowing());

		type(d, R.id.password, "123456");
		type(d, R.id.confirmpassword, "123456");
		d.findViewById(R.id.signin_submit).performClick();
		// Mode 7 shows the server's refusal, because the name dave was added to the server in the
		// first line of the test.
		until(() -> d.getMode() == 7);
		assertEquals("The user name dave is already registered.", error(d));
		assertFalse(session.isLoggedIn());
	}

	@Test
	public void savedSessionLogsInThroughChecksess() throws Exception {
		// Stores a uid and a session token with save-password set, so startLogin can sign in
		// without the user typing anything.
		StandInSetup.savedLogin(activity, server);
		session.startLogin(activity);
		until(session::isLoggedIn);
		assertEquals("tester", session.getUserName());
		// With a stored session no credentials are typed, and the dialog must no longer be showing
		// once the login is done.
		assertFalse(dialog().isShowing());
	}

	/** The browser's provider of icon data, holding none. */
	public static final class EmptyBrowser extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Returns a cursor with only the icondata column and no rows, the "holding none" case this
		 * test needs.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[] { "icondata" }); }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void browserWithoutIconDataLeavesTheLoginForm() throws Exception {
		// Registered under the authority the app queries, so the lookup gets an empty cursor
		// instead of finding no provider.
		Robolectric.setupContentProvider(EmptyBrowser.class, "com.uc.browser.UcwebContentProvider");
		server.addAccount("frank", "secret1");
		HistoryDb.getInstance(activity).setSavePassword(true);
		session.startLogin(activity);
		// Even with save-password set beforehand, an empty provider leaves the dialog in mode 1,
		// the form that logIn fills.
		assertEquals(1, dialog().getMode());
		logIn("frank", "secret1");
		until(session::isLoggedIn);
	}

	@Test
	public void queuedUploadWaitsForLogin() throws Exception {
		server.addAccount("erin", "secret1");
		File photo = new File(activity.getCacheDir(), "wait.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Five thousand zero bytes are enough for submitFile to queue a task; nothing here
			// needs the content to be an image.
			out.write(new byte[5000]);
		}
		UploadQueue queue = UploadQueue.getInstance(activity);
		int id = queue.submitFile(activity, photo.getPath(), 0);
		// the task waits (0x100) while the login dialog is up
		AuthDialog d = dialog();
		assertTrue(d.isShowing());
		// No id is active yet, because the task is held until the user has logged in.
		assertTrue(queue.getActiveIds().isEmpty());
		logIn("erin", "secret1");
		// Logging in releases the held task, which then shows up in the queue and starts the
		// comment screen checked below.
		until(() -> queue.getActiveIds().contains(id));
		Intent comment = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), comment.getComponent().getClassName());
	}

	@Test
	public void cancelledLoginDropsTheWaitingUpload() throws Exception {
		File photo = new File(activity.getCacheDir(), "drop.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[5000]);
		}
		UploadQueue queue = UploadQueue.getInstance(activity);
		int id = queue.submitFile(activity, photo.getPath(), 0);
		AuthDialog d = dialog();
		d.findViewById(R.id.signin_cancel).performClick();
		// Cancelling the login removes the task, so its filename lookup returns null rather than
		// leaving the upload waiting.
		until(() -> queue.getFilename(id) == null);
		assertFalse(session.isLoggedIn());
	}

	@Test
	public void logoutAsksWhileUploadsAreActiveAndClearsTheSession() throws Exception {
		StandInSetup.savedLogin(activity, server);
		session.startLogin(activity);
		until(session::isLoggedIn);
		File photo = new File(activity.getCacheDir(), "busy.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(new byte[5000]);
		}
		UploadQueue queue = UploadQueue.getInstance(activity);
		queue.submitFile(activity, photo.getPath(), 0);
		UploadMgrActivity screen = Robolectric.buildActivity(UploadMgrActivity.class).setup().get();
		// The menu key opens the option menu, which owns the logout item clicked next.
		screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		screen.findViewById(R.id.oper_option_item_logout).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.logout_confirm),
				((TextView) confirm.findViewById(R.id.confirmtext)).getText().toString());
		// Still logged in here: while an upload is queued, logout first asks for confirmation and
		// changes nothing until OK is pressed.
		assertTrue(session.isLoggedIn());
		confirm.findViewById(R.id.ok).performClick();
		// The logout runs through the main looper, so it is idled before the cleared session and
		// empty queue are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(session.isLoggedIn());
		assertTrue(queue.getActiveIds().isEmpty());
		// The stored session is emptied to the empty string rather than left with the old token.
		assertEquals("", HistoryDb.getInstance(activity).getSession());
	}
}
