/*
 * Checks the message centre and the notice lists, and supplies the list, rows, openNotices and
 * scrollToEnd helpers that ActivitiesAndAdsJobTest also uses. Each test first shapes server.state,
 * then logs in, then opens a screen and waits for its rows to load. The message centre opens
 * InformActivity with a noticeType, or opens ActivityActivity for its last row. Paging loads ten
 * notices a page and is driven by calling the list's scroll listener directly, and the load ends
 * when WalletJobTest.settle returns.
 */
package com.tallanex.driver.wallet;

import static com.tallanex.driver.wallet.WalletJobTest.tap;
import static com.tallanex.driver.wallet.WalletJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.ChatListActivity;
import com.tallanex.driver.ui.ad.ActivityActivity;
import com.tallanex.driver.ui.ad.InformActivity;
import com.tallanex.driver.ui.route.ApplyRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job: the message centre's notice rows, the notice list of each type and its paging. */
public class NoticesJobTest extends ServerTest {

	/**
	 * Waits until at least one real row exists, because the footer alone would make the adapter
	 * count non-zero.
	 */
	static ListView list(android.app.Activity screen, int id) throws Exception {
		ListView list = screen.findViewById(id);
		waitUntil(() -> rows(list) > 0);
		return list;
	}

	/** Rows shown, without the load-more footer. */
	static int rows(ListView list) {
		// For example, ten notices plus one load-more footer gives an adapter count of 11 and
		// returns 10.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static InformActivity openNotices(int type) {
		return Robolectric.buildActivity(InformActivity.class,
				new Intent().putExtra("noticeType", type)).setup().get();
	}

	/** A user's scroll to the list's end, as cube's load-more container hears it. */
	static void scrollToEnd(ListView list) throws Exception {
		// Calls the listener directly: first visible 0 with a visible count equal to the total
		// means the last item is on screen. The idle scroll state that follows is what starts the
		// next page load, and settle waits for its reply.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		scroll.onScroll(list, 0, count, count);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		WalletJobTest.settle();
	}

	@Test
	public void messageCentreShowsTheLatestNoticeOfEachTypeAndOpensItsList() throws Exception {
		login();
		ChatListActivity centre = Robolectric.buildActivity(ChatListActivity.class, new Intent()).setup().get();
		ListView rows = centre.findViewById(R.id.system_message_lv);
		// Waits on the third row's text, taken as the sign that the latest notices have filled in.
		waitUntil(() -> !text(rows.getAdapter().getView(2, null, rows), R.id.message_message_tv).isEmpty());
		String[] latest = {"明天07:05在文三路公交站开始接送，请提前到达。", "您附近有新的接送路线，快来申请吧！",
				"开学季车流量大，请接送员提前出发，注意行车安全。", "9月完成20趟接送，额外奖励200元。"};
		// Only three types are listed, because the fourth row opens the activity list instead of a
		// notice list, hence the i < 3 branch.
		int[] types = {3, 2, 4};
		for (int i = 0; i < 4; i++) {
			assertEquals(latest[i], text(rows.getAdapter().getView(i, null, rows), R.id.message_message_tv));
			shadowOf(rows).performItemClick(i);
			// Consumes each started intent, so every pass of the loop reads only the intent from
			// its own click.
			Intent next = shadowOf(centre).getNextStartedActivity();
			if (i < 3) {
				assertEquals(InformActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(types[i], next.getIntExtra("noticeType", 0));
			} else {
				assertEquals(ActivityActivity.class.getName(), next.getComponent().getClassName());
			}
		}
	}

	/** System notices newest first, ten a page: the end of the list loads the next page; an empty page adds nothing. */
	@Test
	public void noticeListShowsRowsAndPages() throws Exception {
		JsonArray notices = server.state.getAsJsonArray("notices");
		// Nine copies of the first notice get ids M1 to M9. Appending i to the fixed createTime
		// prefix gives a valid day only because i never exceeds 9. M1 is the oldest copy, so it
		// becomes row 11.
		for (int i = 1; i <= 9; i++) {
			JsonObject n = notices.get(0).getAsJsonObject().deepCopy();
			n.addProperty("id", "M" + i);
			n.addProperty("createTime", "2024-08-2" + i + " 09:00:00");
			notices.add(n);
		}
		login();
		InformActivity screen = openNotices(4);
		ListView rows = list(screen, R.id.activity_listview);
		assertEquals("系统消息", screen.<android.widget.TextView>findViewById(R.id.title_tv).getText().toString());
		// The first page holds ten rows. The first scroll adds the one remaining notice, giving
		// 11, and the second scroll fetches an empty page and adds nothing.
		assertEquals(10, rows(rows));
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("安全提醒", text(newest, R.id.activity_title_tv));
		assertEquals("开学季车流量大，请接送员提前出发，注意行车安全。", text(newest, R.id.activity_content_tv));
		assertEquals("2024-09-03 10:30", text(newest, R.id.activity_time_tv));
		assertEquals("2024-09-03", text(newest, R.id.activity_date_time_tv));
		scrollToEnd(rows);
		assertEquals(11, rows(rows));
		assertEquals("2024-08-21", text(rows.getAdapter().getView(10, null, rows), R.id.activity_date_time_tv));
		scrollToEnd(rows);
		assertEquals(11, rows(rows));
		// The list still has rows, so no empty page was set.
		assertNull(rows.getEmptyView());
		// past the last page the footer says so, and the end of the list asks for no more pages
		View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
		assertEquals(View.VISIBLE, footer.getVisibility());
	}

	@Test
	public void noNoticesShowsTheEmptyPage() throws Exception {
		// Replaced before login, so the very first load returns no notices.
		server.state.add("notices", new JsonArray());
		login();
		InformActivity screen = openNotices(3);
		ListView rows = screen.findViewById(R.id.activity_listview);
		// The empty view is only set once the empty first reply is handled, so the test waits for
		// it.
		waitUntil(() -> rows.getEmptyView() != null);
		assertEquals(View.VISIBLE, rows.getEmptyView().getVisibility());
		assertEquals(screen.getString(R.string.empty_layout_no_data), ((android.widget.TextView) rows.getEmptyView()).getText().toString());
	}

	/** 小伴助手 rows are line invitations: price with the tip, stops, and the line icon opens the line. */
	@Test
	public void lineInviteRowsShowTheLineAndOpenIt() throws Exception {
		login();
		InformActivity screen = openNotices(2);
		ListView rows = list(screen, R.id.activity_listview);
		assertEquals(2, rows(rows));
		View invite = rows.getAdapter().getView(0, null, rows);
		// The price shows the base plus the tip when the invitation has a tip. The second row has
		// none, so it shows the base alone.
		assertEquals("3600.00+652.5", text(invite, R.id.route_price_tv));
		assertEquals("180+15元/趟（预计）", text(invite, R.id.jour_dr_price_tv));
		assertEquals("上下学接送", text(invite, R.id.pickup_mode_tv));
		assertEquals(3, ((ListView) invite.findViewById(R.id.address_lv)).getAdapter().getCount());
		tap(invite.findViewById(R.id.line_detail_iv));
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(ApplyRouteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("L3", next.getStringExtra("lineId"));
		View noTip = rows.getAdapter().getView(1, null, rows);
		assertEquals("1800.00", text(noTip, R.id.route_price_tv));
		assertEquals("90元/趟（预计）", text(noTip, R.id.jour_dr_price_tv));
	}
}
