/*
 * Exercises the login screen and the account screens reached from it against the server state. It
 * covers field checks and their toasts, the agreement links, a wrong password, and a good login
 * that stores the phone, encoded password and IM token. Registering and resetting share
 * RegisterActivity, told apart by the type extra the login screen puts in its intent. Both read
 * the code the server kept under smsCodes. Small helpers fill fields, click and drain the main
 * looper, read the latest dialog's text and find a driver by phone.
 */
package com.tallanex.driver.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.LoginActivity;
import com.tallanex.driver.ui.RegisterActivity;
import com.tallanex.driver.ui.ResetPasswordActivity;
import com.tallanex.driver.util.PasswordEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login screen, and registering / resetting / changing the password with the SMS code the stand-in keeps. */
public class LoginJobTest extends ServerTest {

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Drains the main looper after the click, so toasts and started activities from it are visible
	 * to the assertions that follow.
	 */
	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getLatestDialog() is null until some dialog has shown, and this then fails with a
	 * NullPointerException; callers wait for a dialog before relying on it.
	 */
	static String dialogText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detector_dialog_content_tv)).getText().toString();
	}

	/**
	 * Builds a fresh login screen each time and fills phone and password, leaving the agreement
	 * box unticked for the caller to tick.
	 */
	static LoginActivity loginScreen(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_account_ed, phone);
		type(login, R.id.login_password_ed, password);
		return login;
	}

	/**
	 * Linear search over every driver in the server record by phoneNum. It returns the first match
	 * in key order, or null when none matches.
	 */
	static JsonObject driverByPhone(JsonObject drivers, String phone) {
		for (String id : drivers.keySet()) {
			if (phone.equals(drivers.getAsJsonObject(id).get("phoneNum").getAsString())) {
				return drivers.getAsJsonObject(id);
			}
		}
		return null;
	}

	/**
	 * A good login needs the agreement ticked. The screen then finishes and starts MainActivity,
	 * and the user prefs hold the phone, the password run through PasswordEncoder.encode, and the
	 * IM token issued for driver 10001.
	 */
	@Test
	public void loginStoresAccountAndOpensMainScreen() throws Exception {
		LoginActivity login = loginScreen(DRIVER_PHONE, DRIVER_PASSWORD);
		click(login, R.id.login_v3_agree_iv);
		click(login, R.id.login_btn);
		waitUntil(login::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(DRIVER_PHONE, BaseApplication.getInstance().getUserPrefs().getLoginInfo(login).mobile);
		assertEquals(PasswordEncoder.encode(DRIVER_PASSWORD), BaseApplication.getInstance().getUserPrefs().getLoginInfo(login).password);
		assertEquals("rong-10001", BaseApplication.getInstance().getUserPrefs().getRongToken());
	}

	@Test
	public void loginChecksFieldsAgreementAndWrongPassword() throws Exception {
		// Each row is phone, password and expected toast, tried in this order: empty phone, a
		// 10-digit number, an 11-digit number starting with 12, a password of one space (counted
		// as empty), and valid fields with the agreement unticked. Every case must stay on the
		// screen with no activity started.
		String[][] cases = {{"", "x", "请输入手机号"}, {"1380013800", "x", "请输入正确的手机号"}, {"12800138000", "x", "请输入正确的手机号"},
				{DRIVER_PHONE, " ", "请输入密码"}, {DRIVER_PHONE, DRIVER_PASSWORD, "请勾选同意下方用户协议"}};
		for (String[] c : cases) {
			LoginActivity login = loginScreen(c[0], c[1]);
			click(login, R.id.login_btn);
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// A wrong password, used below once the agreement links have been checked.
		LoginActivity login = loginScreen(DRIVER_PHONE, "654321");
		// the agreement names, closing brackets included, open their pages
		TextView protocol = login.findViewById(R.id.login_protocol_tv);
		Spannable text = (Spannable) protocol.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		// The from extra expected for each of the three agreement links in order; the About screen
		// opens its three protocol rows with the same numbers.
		int[] pages = {7, 8, 15};
		for (int i = 0; i < pages.length; i++) {
			assertEquals('》', text.charAt(text.getSpanEnd(links[i]) - 1));
			// Calling onClick on a span starts its page directly, and the started intent is read
			// right after each click, so the links and pages are matched one to one.
			links[i].onClick(protocol);
			assertEquals(pages[i], shadowOf(login).getNextStartedActivity().getIntExtra("from", -1));
		}
		click(login, R.id.login_v3_agree_iv);
		click(login, R.id.login_btn);
		// The server's refusal arrives asynchronously as a dialog saying the phone or password is
		// wrong. The screen stays open and no phone is stored in the login info.
		waitUntil(() -> "手机号或密码错误".equals(dialogText()));
		assertEquals("手机号或密码错误", dialogText());
		assertFalse(login.isFinishing());
		assertEquals("", BaseApplication.getInstance().getUserPrefs().getLoginInfo(login).mobile);
	}

	/** The register link of the login screen, and the SMS code as the stand-in keeps it. */
	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_register_tv);
		Intent intent = shadowOf(login).getNextStartedActivity();
		// type 1 marks the register flow and the reset flow below gets 2. The same
		// RegisterActivity is built from either intent.
		assertEquals(1, intent.getIntExtra("type", 0));
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();

		// a registered number gets no code
		type(register, R.id.register_phone_et, DRIVER_PHONE);
		// For a number the server already has, the code request is refused in a dialog and the
		// get-code button stays enabled.
		click(register, R.id.register_get_code_tv);
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("该手机号已注册", dialogText());
		assertTrue(register.findViewById(R.id.register_get_code_tv).isEnabled());

		String phone = "13700137000";
		type(register, R.id.register_phone_et, phone);
		click(register, R.id.register_get_code_tv);
		// The server keeps each requested code in smsCodes under its phone number. The map is read
		// after the sent toast, so the entry exists.
		JsonObject codes = server.state.getAsJsonObject("smsCodes");
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Picks a code sure to differ from the stored one: 111111 if the stored code is 000000,
		// otherwise 000000. For a stored 482913 this types 000000.
		type(register, R.id.register_code_et, "000000".equals(codes.get(phone).getAsString()) ? "111111" : "000000");
		type(register, R.id.register_password_et, "abc123");
		// Submitting before ticking the agreement is caught on the screen with a toast.
		click(register, R.id.register_submit_tv);
		assertEquals("请勾选同意下方用户协议", ShadowToast.getTextOfLatestToast());
		click(register, R.id.register_agree_iv);
		click(register, R.id.register_submit_tv);
		// The server refuses the wrong code, and the screen shows that in a dialog.
		waitUntil(() -> "验证码错误".equals(dialogText()));
		assertEquals("验证码错误", dialogText());

		// With the stored code, registration succeeds, the screen finishes with a please-log-in
		// toast, and the new driver's server record holds the encoded password.
		type(register, R.id.register_code_et, codes.get(phone).getAsString());
		click(register, R.id.register_submit_tv);
		waitUntil(register::isFinishing);
		assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());
		assertEquals(PasswordEncoder.encode("abc123"),
				driverByPhone(server.state.getAsJsonObject("drivers"), phone).get("password").getAsString());

		// the new driver has no home address yet: first-run profile
		login = loginScreen(phone, "abc123");
		click(login, R.id.login_v3_agree_iv);
		click(login, R.id.login_btn);
		waitUntil(login::isFinishing);
		// The start target is compared by class name.
		assertEquals("com.tallanex.driver.ui.UserInfoInitActivity", shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordResetBySmsAndPasswordChangedFromSettings() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.login_findpw_tv);
		Intent intent = shadowOf(login).getNextStartedActivity();
		// type 2 opens RegisterActivity in its reset flow.
		assertEquals(2, intent.getIntExtra("type", 0));
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
		type(reset, R.id.register_phone_et, DRIVER_PHONE);
		click(reset, R.id.register_get_code_tv);
		JsonObject codes = server.state.getAsJsonObject("smsCodes");
		waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.register_code_et, codes.get(DRIVER_PHONE).getAsString());
		// A five-character password is refused on the screen with the at-least-six toast; the
		// six-character one below goes through.
		type(reset, R.id.register_password_et, "12345");
		click(reset, R.id.register_submit_tv);
		assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.register_password_et, "654321");
		click(reset, R.id.register_submit_tv);
		waitUntil(reset::isFinishing);
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());

		// logged in with the new password, the driver changes it again from Settings
		login = loginScreen(DRIVER_PHONE, "654321");
		// The reset password works for login, and this login is the session the password-change
		// screen then acts for.
		click(login, R.id.login_v3_agree_iv);
		click(login, R.id.login_btn);
		waitUntil(login::isFinishing);
		// ResetPasswordActivity is built directly; it takes the old password and the new one typed
		// twice.
		ResetPasswordActivity change = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(change, R.id.reset_old_password_et, "111111");
		type(change, R.id.reset_new_password_et, "abcdef");
		// New and confirm fields that differ are caught on the screen with a toast.
		type(change, R.id.reset_confirm_password_et, "abcdeg");
		click(change, R.id.reset_submit_tv);
		assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.reset_confirm_password_et, "abcdef");
		click(change, R.id.reset_submit_tv);
		// A wrong old password is refused by the server in a dialog.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && "原密码错误".equals(dialogText()));
		assertEquals("原密码错误", dialogText());
		type(change, R.id.reset_old_password_et, "654321");
		click(change, R.id.reset_submit_tv);
		// Success finishes the screen and stores the encoded new password both in the local login
		// info and in the server record of driver 10001.
		waitUntil(change::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PasswordEncoder.encode("abcdef"), BaseApplication.getInstance().getUserPrefs().getLoginInfo(change).password);
		assertEquals(PasswordEncoder.encode("abcdef"),
				server.state.getAsJsonObject("drivers").getAsJsonObject("10001").get("password").getAsString());
	}
}
