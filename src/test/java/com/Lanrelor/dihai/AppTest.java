/*
 * Base of the app tests: before each test it starts the server with StandInServer.start and keeps
 * the server's base URL and the Robolectric application. The helpers fall into three groups.
 * Waiting idles the main looper while the app's threads talk to the server. Driving the UI uses
 * type and click, which always act on the latest dialog. Direct HttpURLConnection calls to the
 * server seed users and sessions.
 */
package com.Lanrelor.dihai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.Lanrelor.dihai.util.LocalStaticValue;

import com.Lanrelor.dihai.service.DownloadService;
import com.Lanrelor.dihai.util.CpDetailStruct;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server: the host's part that the tests
 * share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected String server;
	/**
	 * Static, so it keeps counting across the tests of one run and keeps newName unique even when
	 * nanoTime repeats modulo 100000.
	 */
	private static int users;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Idles the main looper until cond holds, while the app's request threads answer. */
	protected static void waitUntil(BooleanSupplier cond) {
		// The test fails after fifteen seconds.
		if (!idleUntil(cond, 15000)) {
			fail("timed out waiting");
		}
	}

	/** Lets the replies of requests already sent arrive and be handled. */
	protected static void settle() {
		// The condition never holds, so this always idles the full 500 ms.
		idleUntil(() -> false, 500);
	}

	private static boolean idleUntil(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// idle runs the tasks other threads have posted to the main looper; the 20 ms sleep
			// then gives those threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A timeout gives false; waitUntil turns it into a failure, while settle ignores it.
		return false;
	}

	protected Intent nextStarted() {
		// Pops the next recorded start, so repeated calls walk through the started intents in
		// order.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	/** The intent as the system hands it to the next screen: written to a parcel and read back. */
	protected static Intent delivered(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// Rewinds to the start, or the read would begin past the written data.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Without this class loader, the CpDetailStruct extras could not be read back from the
		// copy.
		copy.setExtrasClassLoader(CpDetailStruct.class.getClassLoader());
		return copy;
	}

	/** Starts the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T launch(Intent intent) throws Exception {
		// The intent must name its component explicitly; an implicit one gives a null component
		// here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, delivered(intent)).setup().get();
	}

	/** What the system does when a screen binds DownloadService: the service is created and bound. */
	protected DownloadService bindableDownloadService() {
		DownloadService service = Robolectric.setupService(DownloadService.class);
		// Registers the binder so that a bindService call for DownloadService hands back this
		// instance's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
				service.onBind(null));
		return service;
	}

	/** A user name no other test has taken on the shared stand-in. */
	protected static String newName() {
		// Example: a nanoTime ending in ...0012345 on the first call gives "user12345x1".
		return "user" + System.nanoTime() % 100000 + "x" + (++users);
	}

	/** Seeds the stand-in with a registered user, as if signed up on another device; returns its session. */
	protected String serverUser(String name, String password, String question, String answer) throws Exception {
		// The password is sent twice, as password and password1, and the email is always
		// <name>@example.com, which the tests later expect back.
		return serverCall("/api/user/reg", new JSONObject().put("username", name).put("password", password).put("password1", password)
				.put("email", name + "@example.com").put("question", question).put("answer", answer), null);
	}

	/** A call to the stand-in as another device makes it: a POST with a body, or a GET; returns the session it sets. */
	protected String serverCall(String path, JSONObject body, String session) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
		if (session != null) {
			conn.setRequestProperty("Cookie", "PHPSESSID=" + session);
		}
		if (body != null) {
			conn.setDoOutput(true);
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Reading the body sends the request and waits for the reply; an error status makes
		// getInputStream throw, which fails the test.
		conn.getInputStream().readAllBytes();
		String cookie = conn.getHeaderField("Set-Cookie");
		conn.disconnect();
		// Example: "PHPSESSID=ab12; path=/" gives "ab12"; with no Set-Cookie header, the session
		// passed in is returned unchanged.
		return cookie == null ? session : cookie.replaceAll("PHPSESSID=([^;]*).*", "$1");
	}

	/** Logs in through the title bar's log in dialog and waits for the user info to arrive. */
	protected void logIn(BaseActivity screen, String name, String password) {
		screen.findViewById(R.id.user_load_view).performClick();
		type(R.id.user_name, name);
		type(R.id.user_password, password);
		click(R.id.load_button);
		// The level view shows only once the user info has come back, so it marks the end of the
		// login.
		waitUntil(() -> shown(screen.findViewById(R.id.level_view)));
	}

	/**
	 * type and click act on this dialog, so they must be called while the dialog holding the id is
	 * the one last shown.
	 */
	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	protected static void click(int id) {
		dialog().findViewById(id).performClick();
	}

	protected boolean loggedIn() {
		return "true".equals(LocalStaticValue.getLogInStatus(app));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The name a grid cell shows, as the grid's adapter draws it. */
	protected static String cellName(GridView grid, int position) {
		// Asks the adapter for a fresh row view instead of reading a laid-out child, so positions
		// off screen work too.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.main_icon_name)).getText().toString();
	}

	/**
	 * visible checks only this view's flag, while shown also needs every ancestor visible and the
	 * view attached to a window.
	 */
	protected static boolean visible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	protected static boolean shown(View view) {
		return view.isShown();
	}
}
