package com.tallanex.driver.wallet;

import static com.tallanex.driver.wallet.WalletJobTest.tap;
import static com.tallanex.driver.wallet.WalletJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.pay.WithDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: withdraw the whole balance to a bank card (from the wallet's 提现 button). */
public class WithdrawJobTest extends ServerTest {

	static WithDrawActivity open() throws Exception {
		login();
		return Robolectric.buildActivity(WithDrawActivity.class, new Intent()).setup().get();
	}

	static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	@Test
	public void withdrawToANewCardEmptiesTheBalanceAndSavesTheCard() throws Exception {
		WithDrawActivity screen = open();
		View root = screen.findViewById(android.R.id.content);
		waitUntil(() -> !text(root, R.id.bank_num_tv).isEmpty());
		assertEquals("6222021202000120123", text(root, R.id.bank_num_tv));
		assertEquals("中国工商银行", text(root, R.id.bank_type_tv));
		assertEquals("工商银行杭州文三路支行", text(root, R.id.bank_open_address_tv));
		assertEquals("HZ", text(root, R.id.bank_city_acronym_tv));
		assertEquals("王建国", text(root, R.id.driver_name_tv));
		assertEquals("1280.50元", text(root, R.id.withdraw_money_tv));

		tap(root.findViewById(R.id.bank_type_tv));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.car_color_lv);
		assertEquals(6, banks.getAdapter().getCount());
		shadowOf(banks).performItemClick(1);
		assertEquals("中国农业银行", text(root, R.id.bank_type_tv));

		type(root, R.id.bank_num_tv, "6228480402564890018");
		tap(root.findViewById(R.id.sure_withdraw_bt));
		JsonArray cards = server.state.getAsJsonArray("bankCards");
		waitUntil(() -> cards.size() == 2);
		JsonObject me = server.state.getAsJsonObject("drivers").getAsJsonObject("10001");
		assertEquals("0.00", me.get("drAmt").getAsString());
		JsonArray ledger = server.state.getAsJsonArray("ledger");
		JsonObject row = ledger.get(ledger.size() - 1).getAsJsonObject();
		assertEquals(4, row.get("tranType").getAsInt());
		assertEquals("1280.50", row.get("tranAmt").getAsString());
		JsonObject card = cards.get(1).getAsJsonObject();
		assertEquals("6228480402564890018", card.get("bankNum").getAsString());
		assertEquals("2", card.get("bankType").getAsString());
		assertEquals("0", BaseApplication.getInstance().getLoginModel().driver.drAmt);

		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(text(done.getWindow().getDecorView(), R.id.dialog_content_tv).startsWith("提现成功"));
		tap(done.findViewById(R.id.dialog_ok));
		assertTrue(screen.isFinishing());
	}

	/** The saved card withdrawn to again is not added twice; a refusal shows its text and re-enables the button. */
	@Test
	public void refusalReEnablesTheButton() throws Exception {
		WithDrawActivity screen = open();
		View root = screen.findViewById(android.R.id.content);
		waitUntil(() -> !text(root, R.id.bank_num_tv).isEmpty());
		server.state.getAsJsonObject("drivers").getAsJsonObject("10001").addProperty("drAmt", "100.00");
		View button = root.findViewById(R.id.sure_withdraw_bt);
		tap(button);
		assertFalse(button.isEnabled());
		waitUntil(button::isEnabled);
		assertTrue(button.isEnabled());
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("提现金额超出可提现余额", text(error.getWindow().getDecorView(), R.id.detector_dialog_content_tv));
		assertEquals(1, server.state.getAsJsonArray("bankCards").size());
		assertEquals("1280.50", BaseApplication.getInstance().getLoginModel().driver.drAmt);
	}

	/** The form's checks run in order and stop at the first gap, sending nothing. */
	@Test
	public void formChecks() throws Exception {
		server.state.getAsJsonArray("bankCards").remove(0);
		WithDrawActivity screen = open();
		View root = screen.findViewById(android.R.id.content);
		View button = root.findViewById(R.id.sure_withdraw_bt);
		tap(button);
		assertEquals("请银行卡号", ShadowToast.getTextOfLatestToast());
		type(root, R.id.bank_num_tv, "6228480402564890018");
		tap(button);
		assertEquals("请选择银行类型", ShadowToast.getTextOfLatestToast());
		tap(root.findViewById(R.id.bank_type_tv));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.car_color_lv)).performItemClick(0);
		tap(button);
		assertEquals("请输入开户名称", ShadowToast.getTextOfLatestToast());
		type(root, R.id.bank_open_address_tv, "农业银行杭州支行");
		tap(button);
		assertEquals("请输入开户行城市", ShadowToast.getTextOfLatestToast());
		assertTrue(button.isEnabled());
		assertEquals("1280.50", server.state.getAsJsonObject("drivers").getAsJsonObject("10001").get("drAmt").getAsString());
	}
}
