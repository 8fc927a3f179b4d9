/*
 * Visits the settings screen and the small screens around it: profile completeness, each settings
 * row's target, logout, the about page with its protocol, story and hotline links, and the privacy
 * switches on server and device. It also covers feedback and log-off, sharing and inviting with
 * and without the chat app, the guide pager and the calendar. Small helpers build activities from
 * intents, click and return the started intent, fetch another driver's nearby list, and walk view
 * trees depth first.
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
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.api2.NearbyUsersRequest;
import com.tallanex.driver.calendar.DayCell;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.service.GetBusLocationService;
import com.tallanex.driver.ui.AboutActivity;
import com.tallanex.driver.ui.DateDialog;
import com.tallanex.driver.ui.FeedBackActivity;
import com.tallanex.driver.ui.GuideActivity;
import com.tallanex.driver.ui.InvitateFriendActivity;
import com.tallanex.driver.ui.LogOffActivity;
import com.tallanex.driver.ui.LoginActivity;
import com.tallanex.driver.ui.PrivacyActivity;
import com.tallanex.driver.ui.SettingActivity;
import com.tallanex.driver.ui.ShareActivity;
import com.tallanex.driver.ui.StoryActivity;
import com.tallanex.driver.ui.UserProtocolActivity;
import com.tallanex.driver.ui.WelComeActivity;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.rong.imlib.RongIMClient;

/** Settings and the small screens it (and the drawer) leads to. */
public class SettingsJobTest extends ServerTest {

	/**
	 * setup() runs the full create, start and resume lifecycle. The intent's action matters for
	 * the screens opened by action.
	 */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Returns null when the click started nothing, and callers dereference the result, so a row
	 * that starts nothing fails with a NullPointerException.
	 */
	static Intent clickAndNext(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Takes any object and casts it, so a view that is not a TextView fails with
	 * ClassCastException.
	 */
	static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void settingsShowCompletenessRowsAndLogout() throws Exception {
		// Blanking carColor leaves the profile short, and the screen reports it as 90% complete.
		server.state.getAsJsonObject("drivers").getAsJsonObject("10001").addProperty("carColor", "");
		login();
		// Connects the IM client with the login's token, so logout has a current user to clear at
		// the end.
		RongIMClient.connect(BaseApplication.getInstance().getUserPrefs().getRongToken(), null);
		SettingActivity setting = open(SettingActivity.class, new Intent("com.tallanex.driver.action.Setting"));
		TextView incomplete = setting.findViewById(R.id.info_modifyinfo_incomplete);
		// The completeness label is shown only once the profile has loaded, hence the wait.
		waitUntil(() -> incomplete.isShown());
		assertEquals("资料完成度90%", text(incomplete));

		assertEquals(PrivacyActivity.class.getName(), clickAndNext(setting, R.id.setting_privacy_layout).getComponent().getClassName());
		assertEquals(LogOffActivity.class.getName(), clickAndNext(setting, R.id.log_off_layout).getComponent().getClassName());
		assertEquals(AboutActivity.class.getName(), clickAndNext(setting, R.id.info_about_layout).getComponent().getClassName());
		// The share row opens the share screen with from 0, the same extra the share test below
		// uses.
		assertEquals(0, clickAndNext(setting, R.id.info_share_layout).getIntExtra("from", -1));
		assertEquals("com.tallanex.driver.ui.ResetPasswordActivity", clickAndNext(setting, R.id.info_modifypw_layout).getComponent().getClassName());
		assertEquals("check_info", clickAndNext(setting, R.id.info_modifyinfo_layout).getStringExtra("flag"));
		// Customer service is resolved through the package manager and lands on ChatActivity.
		Intent chat = clickAndNext(setting, R.id.info_customer_layout);
		assertEquals("com.tallanex.driver.ui.ChatActivity",
				setting.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		// Praise asks in a dialog first; OK with no app store installed ends in a toast.
		setting.findViewById(R.id.info_praise_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals("手机上没有找到应用市场", ShadowToast.getTextOfLatestToast());

		// Logout starts login with exactly CLEAR_TASK and NEW_TASK and stops the bus location
		// service. It finishes the screen and empties the logged-in flag, stored token, stored
		// phone and IM user.
		Intent login = clickAndNext(setting, R.id.setting_logout_btn);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals(GetBusLocationService.class.getName(), shadowOf(setting).getNextStoppedService().getComponent().getClassName());
		assertTrue(setting.isFinishing());
		assertFalse(BaseApplication.getInstance().isLoggedIn());
		assertEquals("", BaseApplication.getInstance().getUserPrefs().getToken());
		assertEquals("", BaseApplication.getInstance().getUserPrefs().getLoginInfo(setting).mobile);
		assertNull(RongIMClient.getInstance().getCurrentUserId());
	}

	@Test
	public void aboutStoryPagesAndUserProtocol() throws Exception {
		AboutActivity about = open(AboutActivity.class, new Intent("com.tallanex.driver.action.About"));
		assertEquals("1.0", text(about.findViewById(R.id.about_version_tv)));
		int[] rows = {R.id.layout_user_protocol, R.id.layout_dj_protocol, R.id.layout_privacy_protocol,
				R.id.layout_tallanex_story, R.id.layout_tallanex_technology, R.id.layout_tallanex_founder};
		// from values and titles pair with rows by index: 7, 8 and 15 are the three protocols, and
		// 0, 2 and 1 are the story, technology and founder pages. Each page loads some URL into
		// its WebView.
		int[] from = {7, 8, 15, 0, 2, 1};
		String[] titles = {"用户协议", "接送服务协议", "隐私政策", "小伴故事", "技术支持", "创始人说"};
		for (int i = 0; i < rows.length; i++) {
			Intent story = clickAndNext(about, rows[i]);
			assertEquals(from[i], story.getIntExtra("from", -1));
			StoryActivity page = open(StoryActivity.class, story);
			assertEquals(titles[i], text(page.findViewById(R.id.title_tv)));
			assertNotNull(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		}
		// A story page built from an intent with no from extra loads ApiUrls.STORY_URL.
		assertEquals(ApiUrls.STORY_URL, shadowOf((WebView) open(StoryActivity.class, new Intent()).findViewById(R.id.webView)).getLastLoadedUrl());

		// the third hotline: asks for the call permission, then dials
		TextView phones = about.findViewById(R.id.about_customer_phone);
		Spannable spans = (Spannable) phones.getText();
		ClickableSpan[] links = spans.getSpans(0, spans.length(), ClickableSpan.class);
		assertEquals(3, links.length);
		links[2].onClick(phones);
		// Before the grant the click only records a permission request; the click after granting
		// starts the dial intent with the tel: URI.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		links[2].onClick(phones);
		assertEquals("tel:10000000003", shadowOf(about).getNextStartedActivity().getDataString());

		// The agreement text uses ASCII parentheses: it contains "(以下简称" and no full-width opening
		// parenthesis.
		String agreement = text(open(UserProtocolActivity.class, new Intent()).findViewById(R.id.tv_user_arg));
		assertTrue(agreement.contains("(以下简称"));
		assertFalse(agreement.contains("（"));
	}

	@Test
	public void privacySwitchesVisibilityOnServerAndPushLocally() throws Exception {
		login();
		PrivacyActivity privacy = open(PrivacyActivity.class, new Intent());
		ImageView visibility = privacy.findViewById(R.id.activity_privacy_setting_img);
		// Waits for the loaded state, where the visibility switch shows img_select_normal_bg and
		// the screen has not closed.
		waitUntil(() -> !privacy.isFinishing() && shadowOf(visibility.getDrawable()).getCreatedFromResId() == R.drawable.img_select_normal_bg);
		assertEquals("不允许其他用户查看我的资料", privacy.getString(R.string.privacy_visible_label));
		visibility.performClick();
		// users[1] in the server state is checked to be uid 10001 before its is_visible flag is
		// read.
		JsonObject user = server.state.getAsJsonArray("users").get(1).getAsJsonObject();
		assertEquals("10001", user.get("uid").getAsString());
		// One click hides the driver: the switch turns to the pressed drawable and the server's
		// is_visible becomes 0.
		waitUntil(() -> shadowOf(visibility.getDrawable()).getCreatedFromResId() == R.drawable.img_select_pressed_bg);
		assertEquals("0", user.get("is_visible").getAsString());
		assertEquals(R.drawable.img_select_pressed_bg, shadowOf(visibility.getDrawable()).getCreatedFromResId());

		// The push switch is local only. It turns push off in user prefs and in the push manager,
		// whose private pushOn field is read by reflection.
		privacy.findViewById(R.id.activity_privacy_push_img).performClick();
		assertFalse(BaseApplication.getInstance().getUserPrefs().isOpenPush());
		Object push = com.igexin.sdk.PushManager.getInstance();
		java.lang.reflect.Field on = push.getClass().getDeclaredField("pushOn");
		on.setAccessible(true);
		assertFalse((Boolean) on.get(push));
		// reopened, the switches show what was stored
		PrivacyActivity again = open(PrivacyActivity.class, new Intent());
		// A new screen shows visibility as pressed, as stored on the server, and the push row as
		// normal after push was turned off.
		ImageView visibility2 = again.findViewById(R.id.activity_privacy_setting_img);
		waitUntil(() -> shadowOf(visibility2.getDrawable()).getCreatedFromResId() == R.drawable.img_select_pressed_bg);
		assertEquals(R.drawable.img_select_normal_bg,
				shadowOf(((ImageView) again.findViewById(R.id.activity_privacy_push_img)).getDrawable()).getCreatedFromResId());

		// another driver's nearby list leaves the hidden driver out, and has him back once he is shown again
		assertFalse(nearbyOf("13900139000").contains("10001"));
		// nearbyOf logged in as the other driver, so login() runs again before the click, to act
		// as driver 10001.
		login();
		visibility2.performClick();
		waitUntil(() -> shadowOf(visibility2.getDrawable()).getCreatedFromResId() == R.drawable.img_select_normal_bg);
		assertTrue(nearbyOf("13900139000").contains("10001"));
	}

	/** The uids in the nearby list of the seeded driver with this phone, fetched as the found page does. */
	static List<String> nearbyOf(String phone) throws InterruptedException {
		// Switches the session to this phone; the caller logs back in when it needs its own driver
		// again.
		login(phone);
		List<String> uids = new ArrayList<>();
		// A one-element array lets the anonymous handler set the flag the wait reads, because
		// inner classes can only capture effectively final locals.
		boolean[] done = {false};
		NearbyUsersRequest request = new NearbyUsersRequest();
		request.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Expects a parcelable list under data holding UserInfoModel items; a message
				// without it would fail the loop with a NullPointerException.
				for (Parcelable p : msg.getData().getParcelableArrayList("data")) {
					uids.add(((UserInfoModel) p).uid);
				}
				done[0] = true;
			}
		});
		// Returns only after the handler has run once.
		request.fetchNearbyUsers();
		waitUntil(() -> done[0]);
		return uids;
	}

	@Test
	public void feedbackChecksAndSubmitAndLogOff() throws Exception {
		login();
		FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
		EditText content = feedback.findViewById(R.id.et_content);
		EditText email = feedback.findViewById(R.id.et_email);
		// A malformed email is refused with content filled in. A blank email is allowed, and
		// content of only spaces counts as empty.
		email.setText("not-an-email");
		content.setText("座椅安全带需要更换");
		feedback.findViewById(R.id.tv_commit).performClick();
		assertEquals("邮箱格式错误!", ShadowToast.getTextOfLatestToast());
		email.setText("");
		content.setText("   ");
		feedback.findViewById(R.id.tv_commit).performClick();
		assertEquals("意见不能为空!", ShadowToast.getTextOfLatestToast());
		// A 120-character text is cut to 100, so the field caps input at 100 and the counter reads
		// 100/100.
		content.setText(new String(new char[120]).replace('\0', 'a'));
		assertEquals(100, content.getText().length());
		assertEquals("100/100", text(feedback.findViewById(R.id.tv_number)));
		content.setText("座椅安全带需要更换");
		email.setText("wang.driver@example.com");
		feedback.findViewById(R.id.tv_commit).performClick();
		waitUntil(feedback::isFinishing);
		assertEquals("意见反馈成功!", ShadowToast.getTextOfLatestToast());
		// The newest feedback entry on the server carries the driver's uid and the email typed.
		JsonArray stored = server.state.getAsJsonArray("feedback");
		JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
		assertEquals("10001", last.get("uid").getAsString());
		assertEquals("wang.driver@example.com", last.get("email").getAsString());

		// Log-off shows its submitted toast and finishes the screen right after the click, with no
		// wait.
		LogOffActivity logOff = open(LogOffActivity.class, new Intent());
		logOff.findViewById(R.id.sure_btn).performClick();
		assertEquals("您的账号注销申请已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(logOff.isFinishing());
	}

	@Test
	public void shareAndInviteWithAndWithoutTheApps() throws Exception {
		login();
		// With the chat app reported missing, all three share buttons are disabled, QQ included.
		ShareActivity share = open(ShareActivity.class, new Intent().putExtra("from", 0));
		assertFalse(share.findViewById(R.id.share_wechat_tv).isEnabled());
		assertFalse(share.findViewById(R.id.share_friend_tv).isEnabled());
		assertFalse(share.findViewById(R.id.share_qq_tv).isEnabled());

		// The test flag makes the SDK report the chat app installed; finally resets it so later
		// tests see it missing.
		WXAPIFactory.setWXAppInstalledForTest(true);
		try {
			share = open(ShareActivity.class, new Intent().putExtra("from", 0));
			assertTrue(share.findViewById(R.id.share_wechat_tv).isEnabled());
			// share_friend_tv sends an intent to the chat app's package with the settings share
			// URL and scene 1, and the share screen finishes.
			share.findViewById(R.id.share_friend_tv).performClick();
			assertTrue(share.isFinishing());
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.tencent.mm", sent.getPackage());
			assertEquals(ApiUrls.SHARE_URL_SETTING, sent.getStringExtra("webpageUrl"));
			assertEquals(1, sent.getIntExtra("scene", -1));
		} finally {
			WXAPIFactory.setWXAppInstalledForTest(false);
		}

		// On the invite screen the QR button shows a dialog with a 300-pixel-wide code bitmap, and
		// cancel closes it.
		InvitateFriendActivity invite = open(InvitateFriendActivity.class, new Intent("com.tallanex.driver.action.Invitate"));
		assertFalse(invite.findViewById(R.id.share_wechat_tv).isEnabled());
		invite.findViewById(R.id.share_qr_tv).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		assertTrue(qr.isShowing());
		BitmapDrawable code = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_QRcode)).getDrawable();
		assertEquals(300, code.getBitmap().getWidth());
		qr.findViewById(R.id.qr_dialog_cacel_tv).performClick();
		assertFalse(qr.isShowing());
	}

	@Test
	public void guidePagesAndCalendar() throws Exception {
		// Logged out, the guide screen forwards to WelComeActivity at once; logged in, it stays
		// and shows four pages.
		GuideActivity guide = open(GuideActivity.class, new Intent());
		assertEquals(WelComeActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		BaseApplication.getInstance().setLoggedIn(true);
		guide = open(GuideActivity.class, new Intent());
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertEquals(4, ((ViewPager) guide.findViewById(R.id.contentPager)).getAdapter().getCount());

		DateDialog calendar = open(DateDialog.class, new Intent());
		// Expected titles use the same Calendar month arithmetic, so year rollover is covered, and
		// the month is 0-based, hence +1. From December, next gives January of the next year; two
		// back from there gives November.
		Calendar now = Calendar.getInstance();
		TextView title = calendar.findViewById(R.id.Top_Date);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(title));
		calendar.findViewById(R.id.btn_next_month).performClick();
		now.add(Calendar.MONTH, 1);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(title));
		calendar.findViewById(R.id.btn_pre_month).performClick();
		calendar.findViewById(R.id.btn_pre_month).performClick();
		now.add(Calendar.MONTH, -2);
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月", text(title));
		// Clicking the first day cell found shows the no-data text somewhere in the window.
		DayCell day = findDay((ViewGroup) calendar.getWindow().getDecorView());
		day.performClick();
		assertTrue(hasText(calendar.getWindow().getDecorView(), "暂无数据记录"));
	}

	/**
	 * Depth-first pre-order search returning the first DayCell in child order, or null if the tree
	 * has none.
	 */
	static DayCell findDay(View v) {
		if (v instanceof DayCell) {
			return (DayCell) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				DayCell d = findDay(((ViewGroup) v).getChildAt(i));
				if (d != null) {
					return d;
				}
			}
		}
		return null;
	}

	/**
	 * Depth-first search for any TextView whose whole text equals s; a partial match does not
	 * count. Buttons extend TextView, so their text is checked too.
	 */
	static boolean hasText(View v, String s) {
		if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), s)) {
					return true;
				}
			}
		}
		return false;
	}
}
