package com.tallanex.driver.lines;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.api.LoginTask;
import com.tallanex.driver.util.PasswordEncoder;

/** Base of this job tests: logs in the seeded driver with no line (10002) as ServerTest.login() does for 10001. */
abstract class LinesTest extends ServerTest {

	static void loginNoLine() throws InterruptedException {
		final int[] what = {0};
		LoginTask task = new LoginTask();
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		task.login("13900139000", PasswordEncoder.encode(DRIVER_PASSWORD));
		waitUntil(() -> what[0] != 0);
		if (what[0] != 101) {
			throw new AssertionError("login failed: " + what[0]);
		}
		BaseApplication.getInstance().setLoggedIn(true);
	}
}
