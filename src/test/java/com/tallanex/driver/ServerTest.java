package com.tallanex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallanex.driver.api.LoginTask;
import com.tallanex.driver.util.PasswordEncoder;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Base of the tests whose jobs reach the backend stand-in: the server runs, fresh from its seed, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	/** The driver account of the backend stand-in's seed. */
	protected static final String DRIVER_PHONE = "13800138000";
	protected static final String DRIVER_PASSWORD = "123456";

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
		server.reset();
	}

	/** Logs the seeded driver in through the app's own login request, as the login screen does before it routes on. */
	protected static void login() throws InterruptedException {
		final int[] what = {0};
		LoginTask task = new LoginTask();
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		task.login(DRIVER_PHONE, PasswordEncoder.encode(DRIVER_PASSWORD));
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
