/*
 * Gives each test a fresh StandInServer and points the app at it through the prirelin.server
 * system property, which networkDown can swap for a dead port. Tests drive the UI from the main
 * looper: startMain and startNext build activities, click and text act on views, and waitFor idles
 * the looper until answers from background threads have landed. serverUser and loginAs go to the
 * server directly through the app's parser, so a test can sign in or check server state without
 * using the screens.
 */
package com.PrireLin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.PrireLin.Bean.UserInfo;
import com.PrireLin.Services.GetUserInfoService;
import com.PrireLin.Utils.GlobalProfile;
import com.PrireLin.Utils.HttpUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Test base: the stand-in server on a free port for each test, the app pointed at it, and ways
 * to run the app as a user does (MainActivity with its pages, activities it starts, waiting for
 * the server's answers).
 */
public abstract class AppHost {
	protected StandInServer mServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server choose its port, so the address is only known after the start and
		// the property must be set after it.
		mServer = StandInServer.start(0);
		System.setProperty("prirelin.server", mServer.getAddress());
	}

	@After
	public void stopServer() {
		// Runs after every test, failed ones too; a property changed by networkDown is overwritten
		// by the next test's startServer.
		mServer.stop();
	}

	/** Points the app at a port where nothing listens, as when the network is down. */
	public static void networkDown() throws Exception {
		// Binding and then closing a loopback socket leaves a port that nothing listens on, so the
		// app's requests are refused and its failure path runs.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		System.setProperty("prirelin.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
	}

	/** Runs the main looper until the condition holds (server answers arrive there). */
	public static void waitFor(String what, BooleanSupplier condition) {
		// The looper is idled before each check because answers from background threads are posted
		// to it; the 20 ms sleep gives those threads time to work.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static MainActivity startMain() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The page MainActivity shows now. */
	public static Activity page(MainActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/** Waits for the app to ask for an activity of that class, then starts it as the system would. */
	public static <T extends Activity> T startNext(Class<T> activityClass) {
		// A one-element array, because the lambda cannot assign a local. Each pass pops started
		// intents and drops those for other classes until one matches, then stops popping so later
		// intents stay queued.
		Intent[] found = new Intent[1];
		waitFor(activityClass.getSimpleName(), () -> {
			Intent intent;
			while (found[0] == null && (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
				if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName()))
					found[0] = intent;
			return found[0] != null;
		});
		return Robolectric.buildActivity(activityClass, found[0]).setup().get();
	}

	/** The user as the server holds it now, read through the app's own parser. */
	public static UserInfo serverUser(int userId) throws Exception {
		// Used to compare what the screens show with what the server now holds.
		return GetUserInfoService.parserJSONData(HttpUtil.getResponseStream(
				GlobalProfile.getServerURL() + "?ct=users&ac=get_user&userid=" + userId));
	}

	/** Stores the server's user as the signed-in one, as a login does. */
	public static UserInfo loginAs(int userId) throws Exception {
		UserInfo user = serverUser(userId);
		assertNotNull(user);
		CoreHandle.getInstance().setCurrentUserInfo(user);
		return user;
	}

	public static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull("view " + id, view);
		view.performClick();
		// Idling runs the work the click posted, so the test sees its effect at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
