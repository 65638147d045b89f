package uc.ucphotoshot.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.StandInServer;
import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.AddCommentActivity;
import uc.ucphotoshot.net.NetworkClient;

/**
 * Points the app at the stand-in server through its own DebugSetting.xml (before ServerUrls
 * loads) and gives each test a fresh process state: the app's singletons outlive a Robolectric
 * test, so they are dropped here as a restart of the process drops them.
 */
public final class StandInSetup {
	public static StandInServer start() throws Exception {
		StandInServer server = StandInServer.get();
		server.reset();
		server.writeDebugSetting(new File(Environment.getExternalStorageDirectory(), "UC快拍/DebugSetting.xml"));
		restart();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		setTopTask("test.Top");
		// a connected Wi-Fi network, named as a device names it (DeviceInfo.getNetworkName)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type name, so the field behind getTypeName is set
		// directly to the name a device reports.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		return server;
	}

	/** Makes the activity of this class the top task, which ServerConfig reads when it lays out a toast. */
	public static void setTopTask(String activityClass) {
		Application app = RuntimeEnvironment.getApplication();
		// A single task whose top activity is the given class is all the shadow ActivityManager
		// will report.
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, activityClass);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(top));
	}

	/**
	 * Queues the photo as OperActivity's share does and starts the comment screen from the intent
	 * that the queue sends; with a comment, types it and taps OK as the user does.
	 */
	public static AddCommentActivity share(Activity host, byte[] photo, String comment) throws Exception {
		File file = new File(host.getCacheDir(), "shot.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(photo);
		}
		// The returned id is checked below against the task_id extra, which proves the comment
		// screen belongs to this upload.
		int id = UploadQueue.getInstance(host).submitFile(host, file.getPath(), 0);
		// The queue starts the comment screen asynchronously, so the loop waits until some start
		// has been recorded before taking it.
		until(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertEquals(AddCommentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(id, intent.getIntExtra("task_id", -1));
		AddCommentActivity screen = Robolectric.buildActivity(AddCommentActivity.class, intent).setup().get();
		if (comment != null) {
			// Two seconds of looper time pass before typing, so timers the screen started after
			// opening run first, as they would for a real user.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user types
			((EditText) screen.findViewById(R.id.editcomment)).setText(comment);
			screen.findViewById(R.id.ok).performClick();
		}
		return screen;
	}

	/** Drops the singletons, and the old client's requests with them; files and the database stay. */
	public static void restart() throws Exception {
		NetworkClient old = ReflectionHelpers.getStaticField(NetworkClient.class, "instance");
		if (old != null) {
			java.util.Map<Integer, ?> pending = ReflectionHelpers.getField(old, "requests");
			// The keys are copied first so the loop does not iterate the live map while cancelTask
			// acts on the client.
			for (Integer id : new java.util.ArrayList<Integer>(pending.keySet()))
				old.cancelTask(id);
		}
		for (Class<?> c : new Class<?>[] { NetworkClient.class, UploadQueue.class, SessionManager.class,
				HistoryDb.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			// Nulling each class's static instance field leaves the next getInstance with no old
			// object to return; files on disk and database contents stay.
			f.set(null, null);
		}
	}

	/** An account whose session is stored with "save password", as after an earlier login. */
	public static void savedLogin(Context context, StandInServer server) {
		// addAccount returns the account's session token, which is stored as though an earlier
		// login had saved it.
		String session = server.addAccount("tester", "secret");
		HistoryDb db = HistoryDb.getInstance(context);
		db.saveUid("tester");
		db.saveSession(session);
		db.setSavePassword(true);
	}

	/** Runs the main looper (and its delayed tasks) until done holds. */
	public static void until(BooleanSupplier done) throws InterruptedException {
		// Fails after 20 seconds of wall-clock time; each round advances the main looper 100 ms so
		// posted and delayed tasks run.
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// The short real sleep gives background threads a chance to run between looper rounds.
			Thread.sleep(5);
		}
	}
}
