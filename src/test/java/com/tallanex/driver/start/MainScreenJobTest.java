/*
 * Checks the main screen after login. The content helper finds the fragment in content_frame
 * inside main_shool_fragment's child manager. open builds MainActivity and waits until that
 * content exists. The tests cover the drawer header, the push client id, the IM connection and
 * unread dot, each drawer row's target, content swapped by bus events, the incomplete-profile
 * dialog, the one-time line-status prompt stored in preferences, and the back-then-confirm quit.
 */
package com.tallanex.driver.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.fragment.ShuttleGroupFragment;
import com.tallanex.driver.fragment.bus.BusGroupFragment;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.fragment.bus.BusJourneyFragment;
import com.tallanex.driver.fragment.bus.NearRouteFragment;
import com.tallanex.driver.prefs.SpHelper;
import com.tallanex.driver.ui.ChatListActivity;
import com.tallanex.driver.ui.v3.JourSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

/** The main screen after login: drawer, content chosen from the first page, IM, prompts and the quit dialog. */
public class MainScreenJobTest extends ServerTest {

	/**
	 * Two levels of fragment managers: the outer fragment comes from the activity's manager and
	 * the content from that fragment's child manager. It returns null until content has been
	 * added.
	 */
	static Fragment content(MainActivity main) {
		Fragment shool = main.getSupportFragmentManager().findFragmentById(R.id.main_shool_fragment);
		return shool.getChildFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Content is added only after the screen's first request returns, so callers get the screen
	 * once content exists.
	 */
	static MainActivity open() throws InterruptedException {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> content(main) != null);
		return main;
	}

	@Test
	public void mainScreenShowsDriverJourneysImAndChat() throws Exception {
		// Logs the IM client out and removes every conversation first, so the unread dot starts
		// hidden and only the message inserted below can show it.
		RongIMClient im = RongIMClient.getInstance();
		im.logout();
		for (Conversation c : im.getConversationList()) {
			im.removeConversation(c.getConversationType(), c.getTargetId());
		}
		login();
		// The push client id is set before the screen opens, and the screen sends it to the
		// server, where it is checked as channelId.
		BaseApplication.getInstance().setToken("getui-cid-1");
		MainActivity main = open();

		assertTrue(content(main) instanceof BusJourneyFragment);
		assertEquals("王建国", ((TextView) main.findViewById(R.id.fragment_me_nickname)).getText().toString());
		assertTrue(main.findViewById(R.id.fragment_me_driver_auth_iv).isSelected());
		// the push client id reaches the server, the IM connects with the IM token of the login
		waitUntil(() -> BaseApplication.getInstance().isChatConnected());
		assertEquals("getui-cid-1", server.state.getAsJsonObject("drivers").getAsJsonObject("10001").get("channelId").getAsString());
		String connected = im.getCurrentUserId();
		assertNotNull(connected);
		// A second connect with the login's IM token must not change the current user. Had the
		// screen connected with a different token, the ids would differ.
		RongIMClient.connect("rong-10001", null);
		assertEquals(im.getCurrentUserId(), connected);

		View dot = main.findViewById(R.id.main_count_tv);
		assertEquals(View.GONE, dot.getVisibility());
		// An incoming private message raises the unread count, which the screen shows as a visible
		// dot. The wait covers the asynchronous update.
		im.insertIncomingMessage(Conversation.ConversationType.PRIVATE, "20001", "20001", new InformationNotificationMessage("hi"));
		waitUntil(() -> dot.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, dot.getVisibility());

		// The chat row opens the conversation list.
		main.findViewById(R.id.main_chat_rl).performClick();
		assertEquals(ChatListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerRowsReachTheirScreens() throws Exception {
		login();
		MainActivity main = open();
		ListView rows = main.findViewById(R.id.fragment_me_v3_listview);
		// Drawer rows in order, named relative to the app package. Each started intent is resolved
		// through the package manager, which works whether a row names a class or an action.
		String[] screens = {"ui.pay.MyWalletActivity", "ui.route.MyJourneyActivity", "ui.info.ComAddressActivity",
				"ui.InvitateFriendActivity", "ui.AboutActivity", "ui.SettingActivity"};
		for (int i = 0; i < screens.length; i++) {
			shadowOf(rows).performItemClick(i);
			Intent started = shadowOf(main).getNextStartedActivity();
			ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
			assertEquals("com.tallanex.driver." + screens[i], target.activityInfo.name);
		}
		// The setting view in the drawer opens the journey sign-in screen with type 1, not the
		// settings screen.
		main.findViewById(R.id.fragment_me_setting).performClick();
		Intent signIn = shadowOf(main).getNextStartedActivity();
		assertEquals(JourSignInActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals(1, signIn.getIntExtra("type", 0));
	}

	@Test
	public void contentSwapsOnBusEventsAndIncompleteInfoAsksToComplete() throws Exception {
		// A blank carNum leaves the driver's profile incomplete, which brings up a dialog once the
		// main screen has loaded.
		server.state.getAsJsonObject("drivers").getAsJsonObject("10001").addProperty("carNum", "");
		login();
		MainActivity main = open();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		Dialog improve = ShadowDialog.getLatestDialog();
		assertTrue(improve.isShowing());
		// The dialog's OK button leads to the sign-in screen.
		improve.findViewById(R.id.grant_privacy_ok_tv).performClick();
		assertEquals(JourSignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// JourneyEvent 12 swaps the content for NearRouteFragment, and the looper is drained so
		// the swap has happened before the check.
		EventBusHelper.getInstance().post(new JourneyEvent(12));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content(main) instanceof NearRouteFragment);
		// a group's chat icon opens its page on the main screen: the shuttle group (1), the school-bus group (4)
		EventBusHelper.getInstance().post(new JourneyEvent(1));
		// The group pages are checked after settleRequests rather than a plain looper drain.
		settleRequests();
		assertTrue(content(main) instanceof ShuttleGroupFragment);
		EventBusHelper.getInstance().post(new JourneyEvent(4));
		settleRequests();
		assertTrue(content(main) instanceof BusGroupFragment);
		// a push "driverMatch" makes the screen ask the first page again: journeys exist
		EventBusHelper.getInstance().post(new PositionEvent(6));
		// The content returns to BusJourneyFragment only after the reload answers, hence the wait.
		waitUntil(() -> content(main) instanceof BusJourneyFragment);
		assertTrue(content(main) instanceof BusJourneyFragment);
	}

	@Test
	public void lineStatusPromptShowsOnceAndBackAsksBeforeQuitting() throws Exception {
		login();
		// A stored value under lineApplyDriverUpdate makes the screen show its prompt during
		// setup, with no wait needed.
		SpHelper.saveString(RuntimeEnvironment.getApplication(), "lineApplyDriverUpdate", "lineEliminateRefuseDriver");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// Agreeing opens the sign-in screen and sets the stored key to an empty string in
		// xb_driver_sp, so the prompt is not raised again.
		prompt.findViewById(R.id.agree_iv).performClick();
		assertEquals(JourSignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("xb_driver_sp", 0).getString("lineApplyDriverUpdate", null));
		// After pause and resume no new dialog appears: the latest dialog is still the dismissed
		// prompt.
		controller.pause().resume();
		assertFalse(prompt.isShowing());
		assertEquals(prompt, ShadowDialog.getLatestDialog());

		// Back is sent as a down and up pair through dispatchKeyEvent. The first back only opens a
		// quit dialog, and the screen keeps running.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertFalse(main.isFinishing());
		// Only the positive button finishes the screen.
		quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
