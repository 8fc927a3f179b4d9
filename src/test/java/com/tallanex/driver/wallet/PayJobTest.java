/*
 * Tests paying for the school-bus service. The first test follows the driver's path: an inserted
 * group message, the chat button and conversation list, the chat's group icon, MainActivity
 * brought forward on the group page, then the renewal dialog and PayActivity. There, without
 * WeChat, nothing reaches the server. The other tests pretend WeChat through WXAPIFactory's static
 * test flag, which the @After method clears so later tests start without it. openPay waits for the
 * total to fill in from the server before any assertion runs.
 */
package com.tallanex.driver.wallet;

import static com.tallanex.driver.wallet.WalletJobTest.tap;
import static com.tallanex.driver.wallet.WalletJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.fragment.bus.BusGroupFragment;
import com.tallanex.driver.ui.ChatActivity;
import com.tallanex.driver.ui.ChatListActivity;
import com.tallanex.driver.ui.pay.PayActivity;
import com.tallanex.driver.ui.pay.PayResultActivity;
import com.tallanex.driver.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;
import stubs.server.FormEndpoints;

/** Job: pay for the school-bus service (group's chat button → PayDialog → PayActivity) and see the result. */
public class PayJobTest extends ServerTest {

	@After
	public void wechatGone() {
		WXAPIFactory.setWXAppInstalledForTest(false);
	}

	/**
	 * Returns only once the total text is non-empty, so callers can read server-derived fields
	 * straight away.
	 */
	static PayActivity openPay(Intent intent) throws Exception {
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		waitUntil(() -> !text(pay.findViewById(android.R.id.content), R.id.activity_pay_money_tv).isEmpty());
		return pay;
	}

	/** Reached as the driver does: a parent's message in the school-bus group, the chat button, the conversation, its group icon. */
	@Test
	public void groupPayButtonOpensPayWhichStopsWithoutWeChat() throws Exception {
		// Clears existing conversations so the message inserted below becomes position 0 of the
		// conversation list.
		RongIMClient im = RongIMClient.getInstance();
		for (Conversation c : im.getConversationList()) {
			im.removeConversation(c.getConversationType(), c.getTargetId());
		}
		login();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = home.get();
		settleRequests(); // the first page shows before the driver moves on
		// An incoming message from member 12001 creates the group conversation that the centre
		// lists.
		im.insertIncomingMessage(Conversation.ConversationType.GROUP, "5f2b8c1e9d3a4b6c8e0f1a2b3c4d5e6f", "12001",
				new InformationNotificationMessage("师傅好"));
		main.findViewById(R.id.main_chat_rl).performClick();
		ChatListActivity centre = Robolectric.buildActivity(ChatListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// The main screen is paused and stopped, as it would be once the message centre covers it.
		home.pause().stop();
		Fragment chats = centre.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) chats.getChildFragmentManager().findFragmentById(R.id.conversationlist).getView();
		list.performItemClick(null, 0, 0);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		settleRequests();
		tap(chat.findViewById(R.id.chat_title_right_img));
		// The title icon finishes the chat and starts MainActivity again.
		waitUntil(chat::isFinishing);
		// the one main screen comes forward, showing the group's page
		Intent back = shadowOf(chat).getNextStartedActivity();
		// The main screen is singleTask, so the existing instance gets the intent through
		// newIntent rather than a new instance being built. The controller calls below replay
		// exactly that.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, main.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
		home.newIntent(back).restart().resume();
		settleRequests();
		BusGroupFragment group = (BusGroupFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_shool_fragment)
				.getChildFragmentManager().findFragmentById(R.id.content_frame);
		waitUntil(() -> "实验小学1号校车群".equals(text(group.getView(), R.id.chatinfo_name_tv)));
		tap(group.getView().findViewById(R.id.chat_btn));
		Dialog renew = ShadowDialog.getLatestDialog();
		// The renewal dialog shows the member's current service end.
		assertTrue(text(renew.getWindow().getDecorView(), R.id.pay_dialog_end_prompt).contains("到期日：2024-09-30"));
		tap(renew.findViewById(R.id.pay_dialog_ok));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());

		PayActivity pay = openPay(next);
		View root = pay.findViewById(android.R.id.content);
		// The default option totals 300.0. Tapping the term option at 720 switches it to 1500.0.
		assertEquals("合计：300.0元", text(root, R.id.activity_pay_money_tv));
		assertEquals("已使用时长：本次服务已使用至2024-09-30 00:00", text(root, R.id.activity_pay_service_used_time_tv));
		assertEquals("本学期结束时间：2030-07-15 00:00", text(root, R.id.activity_pay_service_sechdule_end_time_tv));
		tap(root.findViewById(R.id.activity_pay_sechdule_iv));
		assertEquals("合计：1500.0元", text(root, R.id.activity_pay_money_tv));
		tap(root.findViewById(R.id.school_agreement_tv));
		// The agreement link opens a page with "from" set to 8.
		assertEquals(8, shadowOf(pay).getNextStartedActivity().getIntExtra("from", 0));

		// The agreement starts checked, so this first tap unchecks it and paying is refused. The
		// second tap checks it again, and the check then fails on WeChat.
		tap(root.findViewById(R.id.protocol_select_img));
		tap(root.findViewById(R.id.activity_pay_button));
		assertEquals("请先阅读并同意用户服务协议", ShadowToast.getTextOfLatestToast());
		tap(root.findViewById(R.id.protocol_select_img));
		tap(root.findViewById(R.id.activity_pay_button));
		assertEquals("您还没有安装微信，无法使用微信支付", ShadowToast.getTextOfLatestToast());
		WalletJobTest.settle();
		// No trade was recorded, so the refusals stop the order before it is sent.
		assertEquals(0, server.state.getAsJsonArray("trades").size());
	}

	/** With WeChat (a test's pretence) the order goes out; WeChat's answer opens the result, which asks the server. */
	@Test
	public void resultShowsFailureUntilTheServerHasThePayment() throws Exception {
		WXAPIFactory.setWXAppInstalledForTest(true);
		login();
		PayActivity pay = openPay(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
		tap(pay.findViewById(R.id.activity_pay_button));
		// The order reaches the server before WeChat is launched, so the trade exists once this
		// intent appears.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		JsonArray trades = server.state.getAsJsonArray("trades");
		assertEquals(1, trades.size());
		String tradeNo = trades.get(0).getAsJsonObject().get("tradeNo").getAsString();
		// The prepay id is the trade number with a "wx" prefix, and the sign is copied from the
		// trade.
		assertEquals("wx" + tradeNo, toWeChat.getStringExtra("prepayId"));
		assertEquals(trades.get(0).getAsJsonObject().get("sign").getAsString(), toWeChat.getStringExtra("sign"));

		// Created only, without setup. A bare BaseResp with default fields is handed on, and the
		// open pay screen then starts the result and finishes.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create().get();
		entry.onResp(new BaseResp() { });
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(tradeNo, result.getStringExtra("tradeNo"));
		assertTrue(pay.isFinishing());

		// The server does not yet mark the trade paid, so the result screen, which asks the
		// server, shows failure.
		PayResultActivity unpaid = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		waitUntil(() -> !text(unpaid.findViewById(android.R.id.content), R.id.buy_type_tv).isEmpty());
		assertEquals("支付失败", text(unpaid.findViewById(android.R.id.content), R.id.buy_type_tv));
		assertEquals("本次支付未完成，如已扣款请联系客服", text(unpaid.findViewById(android.R.id.content), R.id.buy_endtime_tv));
		tap(unpaid.findViewById(R.id.pay_result_button_img));
		assertTrue(unpaid.isFinishing());

		FormEndpoints.markTradePaid(server, tradeNo);
		// A fresh result screen built from the same intent asks the server again, after
		// markTradePaid.
		PayResultActivity paid = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
		View root = paid.findViewById(android.R.id.content);
		waitUntil(() -> !text(root, R.id.buy_type_tv).isEmpty());
		assertEquals("购买类型：月服务", text(root, R.id.buy_type_tv));
		String until = trades.get(0).getAsJsonObject().get("available_time").getAsString();
		// substring(0, 16) keeps the date and hours:minutes of a "yyyy-MM-dd HH:mm:ss" value,
		// dropping the seconds.
		assertEquals("接送服务有效期已延长至：" + until.substring(0, 16), text(root, R.id.buy_endtime_tv));
	}

	/** A term already paid for: the server refuses the order (4050) and the screen shows why, then closes. */
	@Test
	public void orderRefusedForAPaidTermShowsTheReason() throws Exception {
		WXAPIFactory.setWXAppInstalledForTest(true);
		// The second member of the first group is given the same end time the pay screen shows as
		// the term's end, so the server treats the term as already paid.
		server.state.getAsJsonArray("sbg").get(0).getAsJsonObject().getAsJsonArray("members").get(1).getAsJsonObject()
				.addProperty("availableTime", "2030-07-15 00:00:00");
		login();
		PayActivity pay = openPay(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class));
		tap(pay.findViewById(R.id.activity_pay_button));
		waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null);
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("本学期的校车服务已缴费，无需重复缴费", text(refused.getWindow().getDecorView(), R.id.dialog_content_tv));
		tap(refused.findViewById(R.id.dialog_ok));
		assertTrue(pay.isFinishing());
		// The server refuses before any trade is stored.
		assertEquals(0, server.state.getAsJsonArray("trades").size());
	}
}
