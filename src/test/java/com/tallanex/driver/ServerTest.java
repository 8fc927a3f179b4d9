package com.tallanex.driver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/** Base of the tests whose jobs reach the backend stand-in: the server runs, fresh from its seed, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected BackendServer server;

	@Before
	public void startServer() throws Exception {
		server = BackendServer.start();
		server.reset();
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
