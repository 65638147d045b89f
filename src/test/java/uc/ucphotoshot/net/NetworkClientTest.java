package uc.ucphotoshot.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StandInServer;

/** The client's id and cancel rules, which FileUploader's and AuthHandler's id fields rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkClientTest {
	@Test
	public void idsStartAtOneAndCancelledOrUnsentRequestsNeverAnswer() throws Exception {
		// Clearing the static instance makes getInstance build a new client, so its ids count from
		// 1 whatever ran earlier in the JVM.
		Field f = NetworkClient.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		NetworkClient client = NetworkClient.getInstance(context);
		String url = StandInServer.get().baseUrl() + "/services/keepsess?session=x";
		final List<String> heard = new ArrayList<String>();
		NetworkCallback callback = (id, state, response) -> heard.add(id + ":" + state);

		// Because this call takes no id, the next request still gets 1.
		assertEquals(-1, client.sendRequest("no url", null, true, null, callback));
		int first = client.sendRequest(url, null, true, null, callback);
		int second = client.sendRequest(url, "", true, null, callback);
		assertEquals(1, first);
		assertEquals(2, second);
		client.cancelTask(first);
		// An id the client never issued is ignored, with no exception and no callback.
		client.cancelTask(99); // unknown: nothing happens
		long end = System.currentTimeMillis() + 10000;
		// Callbacks are delivered on the main looper, so it is idled in 50 ms steps while short
		// sleeps let the request thread progress, for up to 10 s.
		while (!heard.contains("2:120") && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		assertTrue(heard.toString(), heard.contains("2:120"));
		// The pause gives the cancelled request time to finish, so a callback from it would show
		// up in heard.
		Thread.sleep(300); // time for the cancelled one to have finished too
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		for (String h : heard)
			assertTrue(h, h.startsWith("2:"));
	}
}
