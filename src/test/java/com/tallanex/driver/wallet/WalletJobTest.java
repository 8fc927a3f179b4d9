package com.tallanex.driver.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.StoryActivity;
import com.tallanex.driver.ui.pay.MyWalletActivity;
import com.tallanex.driver.ui.pay.WithDrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: the drawer's 我的钱包 row opens the wallet: balance, ledger rows, FAQ, withdraw. */
public class WalletJobTest extends ServerTest {

	/** The wallet as the drawer's MyWallet row starts it (an implicit action). */
	static MyWalletActivity openWallet() {
		Intent intent = new Intent().setAction("com.tallanex.driver.action.MyWallet");
		assertEquals(MyWalletActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(MyWalletActivity.class, intent).setup().get();
	}

	/** A user's tap; then the main looper runs (ButterKnife lets the next tap through only after that). */
	static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets any reply in flight arrive (the stand-in answers within milliseconds). */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void walletShowsBalanceLedgerAndOpensFaqAndWithdraw() throws Exception {
		login();
		MyWalletActivity wallet = openWallet();
		ListView ledger = wallet.findViewById(R.id.my_wallet_ledger_lv);
		waitUntil(() -> ledger.getAdapter().getCount() == 5);
		assertEquals("1280.50元", text(wallet.findViewById(android.R.id.content), R.id.my_wallet_money_tv));
		View newest = ledger.getAdapter().getView(0, null, ledger);
		assertEquals("支付", text(newest, R.id.money_title_tv));
		assertEquals("+320.00", text(newest, R.id.money_amout_tv));
		assertEquals("2024-09-06 18:00:00", text(newest, R.id.money_time_tv));
		View withdrawal = ledger.getAdapter().getView(2, null, ledger);
		assertEquals("提现", text(withdrawal, R.id.money_title_tv));
		assertEquals("-500.00", text(withdrawal, R.id.money_amout_tv));

		tap(wallet.findViewById(R.id.my_wallet_com_problem_tv));
		Intent faq = shadowOf(wallet).getNextStartedActivity();
		assertEquals(StoryActivity.class.getName(), faq.getComponent().getClassName());
		assertEquals(14, faq.getIntExtra("from", 0));
		tap(wallet.findViewById(R.id.withdraw_bt));
		assertEquals(WithDrawActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	/** "More" asks for the next page (100 rows a page) and appends it, repeating nothing. */
	@Test
	public void moreLedgerAppendsTheNextPageOnly() throws Exception {
		JsonArray rows = server.state.getAsJsonArray("ledger");
		for (int i = 0; i < 100; i++) {
			JsonObject older = rows.get(0).getAsJsonObject().deepCopy();
			older.addProperty("tranTime", "2024-08-01 08:00:00");
			rows.add(older);
		}
		login();
		MyWalletActivity wallet = openWallet();
		ListView ledger = wallet.findViewById(R.id.my_wallet_ledger_lv);
		waitUntil(() -> ledger.getAdapter().getCount() == 100);
		tap(wallet.findViewById(R.id.more_ledger_tv));
		settle();
		assertEquals(105, ledger.getAdapter().getCount());
	}

	/** With no balance on the server, withdraw refuses with a toast and opens nothing. */
	@Test
	public void withdrawNeedsABalance() throws Exception {
		server.state.getAsJsonObject("drivers").getAsJsonObject("10001").addProperty("drAmt", "0");
		login();
		MyWalletActivity wallet = openWallet();
		waitUntil(() -> "0.00元".equals(text(wallet.findViewById(android.R.id.content), R.id.my_wallet_money_tv)));
		assertEquals("0.00元", text(wallet.findViewById(android.R.id.content), R.id.my_wallet_money_tv));
		tap(wallet.findViewById(R.id.withdraw_bt));
		assertEquals("无可提现金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(wallet).getNextStartedActivity());
	}
}
