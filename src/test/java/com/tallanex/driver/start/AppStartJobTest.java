/*
 * Launches the welcome screen as the launcher would and follows where start-up leads, with the
 * server's version, driver and login state set per test. Helpers write consent and a stored login
 * into the app's preferences before launch. next() advances the main looper in half-second steps
 * until the screen starts another activity. The tests cover the consent dialog and the push SDK
 * start it triggers; routing to main, login, profile setup or a pushed route invite; dropping a
 * stored login the server rejects; and the update offer with its permission request, refusal,
 * forced form and download.
 */
package com.tallanex.driver.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.LoginActivity;
import com.tallanex.driver.ui.UserInfoInitActivity;
import com.tallanex.driver.ui.WelComeActivity;
import com.tallanex.driver.ui.route.ApplyRouteActivity;
import com.tallanex.driver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Start-up as the launcher opens it: version check, update offer, privacy consent, auto-login and where it leads. */
public class AppStartJobTest extends ServerTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void consent() {
		// Writes the consent flag into the preferences file the welcome screen reads, so later
		// launches skip the consent dialog.
		app().getSharedPreferences("xb_driver_sp", Context.MODE_PRIVATE).edit().putBoolean("privcy_protocol", true).commit();
	}

	static void storeLogin(String phone, String password) {
		// The password is stored encoded with PasswordEncoder, a form the first test shows
		// auto-login accepts.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("driver", phone)
				.putString("password", PasswordEncoder.encode(password)).commit();
	}

	static WelComeActivity launch(Intent intent) {
		// Only builds and resumes the screen; the version check and delays it starts are run by
		// the waits that follow.
		return Robolectric.buildActivity(WelComeActivity.class, intent).setup().get();
	}

	/** The next activity the screen starts, waiting for replies and delays (at most 10 s). */
	static Intent next(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda hand out the intent it found.
		Intent[] next = {null};
		waitUntil(() -> {
			// Each check moves the looper clock on by 500 ms, so delayed posts such as the welcome
			// pause get to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	static boolean offered() {
		// Only a showing dialog with a dialog_ok button counts, which tells the update offer apart
		// from the consent dialog.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null
				&& ShadowDialog.getLatestDialog().isShowing();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idling runs whatever the click posted before the test checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchAsksConsentThenLogsInWithStoredAccountToMainScreen() throws Exception {
		// Resets the push SDK's private initialized flag by reflection, so the test can see that
		// granting consent starts it.
		Object push = com.igexin.sdk.PushManager.getInstance();
		java.lang.reflect.Field initialized = push.getClass().getDeclaredField("initialized");
		initialized.setAccessible(true);
		initialized.set(push, false);
		storeLogin(DRIVER_PHONE, DRIVER_PASSWORD);
		WelComeActivity welcome = launch(new Intent());
		// Without stored consent, the first dialog to show is the privacy consent.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog consent = ShadowDialog.getLatestDialog();
		assertTrue(consent.isShowing());
		click(consent, R.id.grant_privacy_ok_tv);

		assertTrue(app().getSharedPreferences("xb_driver_sp", 0).getBoolean("privcy_protocol", false));
		// Granting consent saves the flag, starts the push SDK and logs in with the stored
		// account, ending on MainActivity as user 10001.
		assertTrue((Boolean) initialized.get(push));
		assertEquals(MainActivity.class.getName(), next(welcome).getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertTrue(BaseApplication.getInstance().isLoggedIn());
		assertEquals("10001", BaseApplication.getInstance().getUserPrefs().getUserId());
	}

	@Test
	public void refusedConsentClosesAndNoAccountGoesToLogin() throws Exception {
		WelComeActivity welcome = launch(new Intent());
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		// Refusing closes the screen, stores no consent and starts nothing.
		click(ShadowDialog.getLatestDialog(), R.id.grant_privacy_cancel_tv);
		assertTrue(welcome.isFinishing());
		assertFalse(app().getSharedPreferences("xb_driver_sp", 0).getBoolean("privcy_protocol", false));
		assertNull(shadowOf(welcome).getNextStartedActivity());

		// with consent stored and no account: the login screen, after the welcome pause
		consent();
		welcome = launch(new Intent());
		assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
	}

	@Test
	public void routesByDriverAddressPushInviteAndFailedLogin() throws Exception {
		consent();
		storeLogin(DRIVER_PHONE, DRIVER_PASSWORD);
		// A launch from a route-invite push that carries a lineId opens ApplyRouteActivity after
		// auto-login.
		Intent invite = new Intent().putExtra("from", "push_Apply_Line").putExtra("lineId", "L1001");
		Intent next = next(launch(invite));
		assertEquals(ApplyRouteActivity.class.getName(), next.getComponent().getClassName());

		// A driver record with an empty address sends start-up to UserInfoInitActivity instead of
		// the main screen.
		server.state.getAsJsonObject("drivers").getAsJsonObject("10001").addProperty("address", "");
		assertEquals(UserInfoInitActivity.class.getName(), next(launch(new Intent())).getComponent().getClassName());

		// a stored password the server no longer accepts: the account is forgotten and login opens
		storeLogin(DRIVER_PHONE, "654321");
		WelComeActivity welcome = launch(new Intent());
		assertEquals(LoginActivity.class.getName(), next(welcome).getComponent().getClassName());
		assertEquals("", BaseApplication.getInstance().getUserPrefs().getLoginInfo(welcome).mobile);
		assertEquals("手机号或密码错误", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detector_dialog_content_tv)).getText().toString());
	}

	@Test
	public void updateOfferedRefusedOrDownloadedAndInstalled() throws Exception {
		JsonObject version = server.state.getAsJsonArray("versions").get(0).getAsJsonObject();
		// Setting the server's version to 2 and storing a 4-byte apk for it makes the launches
		// below see an update.
		version.addProperty("appVersion", 2);
		version.addProperty("apkUrl", server.store("driver-2.apk", new byte[] {'P', 'K', 3, 4}));

		// the storage permission is asked first; denied, the start goes on without the update
		WelComeActivity denied = launch(new Intent());
		// The request code is 101, and Robolectric records the request as a started
		// REQUEST_PERMISSIONS intent.
		waitUntil(() -> shadowOf(denied).getLastRequestedPermission() != null);
		assertEquals(101, shadowOf(denied).getLastRequestedPermission().requestCode);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(denied).getNextStartedActivity().getAction());
		// A result of -1 (denied) skips the update, and the consent dialog shows next.
		denied.onRequestPermissionsResult(101, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv));
		// Granted from here on, so later launches go straight to the offer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// refused: the start goes on with the consent
		launch(new Intent());
		waitUntil(AppStartJobTest::offered);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app().getString(R.string.welcome_update_prompt),
				((TextView) offer.findViewById(R.id.dialog_content_tv)).getText().toString());
		// Cancelling an optional offer moves on to the consent dialog.
		click(offer, R.id.dialog_cancel);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv));

		// forced and taken: no way around it; the apk comes from the server and goes to the installer
		version.addProperty("upgrade", 1);
		WelComeActivity welcome = launch(new Intent());
		waitUntil(AppStartJobTest::offered);
		offer = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, offer.findViewById(R.id.layout_dialog_cancel).getVisibility());
		click(offer, R.id.dialog_ok);
		// OK downloads the apk and starts the installer with a content URI from the app's
		// FileProvider. The file saved in the external apk dir holds the 4 bytes the server
		// stored.
		Intent install = next(welcome);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("content", install.getData().getScheme());
		assertEquals("com.tallanex.driver.FileProvider", install.getData().getAuthority());
		java.io.File apk = new java.io.File(app().getExternalFilesDir("apk"), install.getData().getLastPathSegment());
		assertEquals(4, apk.length());
	}
}
