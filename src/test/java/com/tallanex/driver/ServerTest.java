package com.tallanex.driver;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallanex.driver.api.LoginTask;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.util.PasswordEncoder;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ActivityReflector;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Base of the tests whose jobs reach the backend stand-in: the server runs, fresh from its seed, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/** The driver account of the backend stand-in's seed. */
	protected static final String DRIVER_PHONE = "13800138000";
	protected static final String DRIVER_PASSWORD = "123456";

	protected BackendServer server;

	/** The screens of this test not destroyed yet, with how far each got: 1 created, 2 started, 3 resumed. */
	private final Map<Activity, Integer> openScreens = new LinkedHashMap<>();

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
		server.reset();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ScreenTracker());
	}

	/**
	 * Screens a test leaves open would live on into the next tests, still subscribed to the process-wide event bus
	 * and answering its events with their own test's application and session (a main screen's first page fetched
	 * with a stale token, its error dialog shown again). Let the replies of the test's requests arrive while its
	 * screens are there, close the screens as the system does, newest first, then drop whatever is still on the bus.
	 */
	@After
	public void closeLeftScreens() throws Exception {
		settleRequests();
		List<Activity> left = new ArrayList<>(openScreens.keySet());
		Collections.reverse(left);
		for (Activity screen : left) {
			int state = openScreens.getOrDefault(screen, 0);
			ActivityReflector steps = reflector(ActivityReflector.class, screen);
			try {
				if (state >= 3) {
					steps.getInstrumentation().callActivityOnPause(screen);
				}
				if (state >= 2) {
					steps.performStop(true, "test over");
				}
				if (state >= 1) {
					steps.getInstrumentation().callActivityOnDestroy(screen);
				}
			} catch (RuntimeException ignored) {
				// a screen that cannot close under the test stays; the bus is dropped below all the same
			}
		}
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		Field helper = EventBusHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
	}

	/** Runs the main looper until no request of the app's HTTP client has been in flight for a while (at most 10 s). */
	protected static void settleRequests() throws InterruptedException {
		for (int i = 0, quiet = 0; i < 500 && quiet < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = requestsBusy() ? 0 : quiet + 1;
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Whether a request of the app's HTTP client is in flight, or a JSON reply is still being parsed: the client's
	 * JSON handler parses each reply on a thread of its own and only then posts it to the main looper.
	 */
	protected static boolean requestsBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseApplication.getInstance().getHttpClient().getThreadPool();
		if (pool.getTaskCount() != pool.getCompletedTaskCount()) {
			return true;
		}
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith("com.loopj.android.http.JsonHttpResponseHandler$")) {
					return true;
				}
			}
		}
		return false;
	}

	private class ScreenTracker implements Application.ActivityLifecycleCallbacks {
		@Override public void onActivityCreated(Activity a, Bundle state) { openScreens.put(a, 1); }
		@Override public void onActivityStarted(Activity a) { openScreens.put(a, 2); }
		@Override public void onActivityResumed(Activity a) { openScreens.put(a, 3); }
		@Override public void onActivityPaused(Activity a) { openScreens.put(a, 2); }
		@Override public void onActivityStopped(Activity a) { openScreens.put(a, 1); }
		@Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
		@Override public void onActivityDestroyed(Activity a) { openScreens.remove(a); }
	}

	/** Logs the seeded driver in through the app's own login request, as the login screen does before it routes on. */
	protected static void login() throws InterruptedException {
		login(DRIVER_PHONE);
	}

	/** Logs in the seeded driver with this phone number (password 123456). */
	protected static void login(String phone) throws InterruptedException {
		final int[] what = {0};
		LoginTask task = new LoginTask();
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		task.login(phone, PasswordEncoder.encode(DRIVER_PASSWORD));
		waitUntil(() -> what[0] != 0);
		if (what[0] != 101) {
			throw new AssertionError("login failed: " + what[0]);
		}
		BaseApplication.getInstance().setLoggedIn(true);
	}

	/** Runs the main looper, as the phone would while HTTP replies arrive, until the condition holds (at most 10 s). */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
