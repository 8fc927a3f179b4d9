/*
 * Drives the line-detail screen against the JSON held in server.state. A test reaches the screen
 * from the first page's list, from a notice row, or from an intent built directly, then taps the
 * apply button and checks both the screen and the "lineApplies" entries. The same button applies
 * and, tapped again, cancels. The first page follows each change: one applied row under a new
 * title after applying, three nearby rows after cancelling. Helpers find lines and applications by
 * id, unwrap the header-wrapped list adapters, and read the result dialog's picture so each
 * outcome can be told apart.
 */
package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.ui.ad.InformActivity;
import com.tallanex.driver.ui.info.DriverAuthActivity;
import com.tallanex.driver.ui.route.ApplyRouteActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.lang.reflect.Field;
import java.util.List;

/** A line's detail, applying for it and cancelling, as the first page's row opens it. */
public class ApplyRouteJobTest extends LinesTest {

	@Test
	public void applyThenCancelFromTheFirstPage() throws Exception {
		// Logs in driver 10002, who has no line, so the first page lists nearby open lines rather
		// than a journey.
		loginNoLine();
		MainActivity main = start(MainActivity.class, null);
		// The wait covers both the list view appearing with its fragment and the three open lines
		// arriving; rows counts the wrapped adapter, so header and footer views are not counted.
		waitUntil(() -> main.findViewById(R.id.near_route_listview) != null && rows(main.findViewById(R.id.near_route_listview)) == 3);
		ListView list = main.findViewById(R.id.near_route_listview);
		// In Robolectric the row click only records the intent and starts nothing, so the test
		// reads the intent back and starts the detail itself with open.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals("L3", open.getStringExtra("lineId"));

		// open returns only once the monthly price is filled in, which marks the line's detail as
		// loaded.
		ApplyRouteActivity detail = open(open);
		// line L3: both legs (mode 3), 15 a journey on top: 3600 + 15 x 21.75 x 2 a month, 180 + 30 a day
		assertEquals("3600.00+652.5元/月", text(detail, R.id.jour_dr_price_tv));
		// The day's surcharge is the 15 per journey counted for both legs: 15 x 2 = 30 on top of
		// 180.
		assertEquals("180+30元/天", text(detail, R.id.jour_one_price_tv));
		assertEquals("07:40", text(detail, R.id.enter_week_1_tv));
		assertEquals("16:40", text(detail, R.id.leave_week_5_tv));
		assertEquals(3, ((ListView) detail.findViewById(R.id.address_lv)).getAdapter().getCount());
		assertEquals("暂无接送员申请路线", text(detail, R.id.dr_num_tv));
		// later idles the main looper for two seconds so the map's delayed marker work runs before
		// markers reads AMap's private list.
		later();
		assertEquals(4, markers(detail).size()); // two stops, the school, the driver

		// The first tap sends an application; the test waits for it in lineApplies, then for the
		// first page to switch its title and shrink to the one applied row.
		click(detail.findViewById(R.id.apply_route_iv));
		waitUntil(() -> applyOf("10002") != null);
		waitUntil(() -> "待匹配行程".equals(text(main, R.id.near_route_title_tv)) && rows(list) == 1);
		assertEquals(R.drawable.v4_apply_line_sucess_bg, dialogPicture());
		// applyOf returns the last entry for the driver, so status 1 here belongs to the
		// application just sent.
		assertEquals(1, applyOf("10002").get("status").getAsInt());
		assertEquals(1, ((PublishLineModel) adapter(list).getItem(0)).isApplyLine);
		assertEquals("L3", ((PublishLineModel) adapter(list).getItem(0)).lineId);

		// A second tap on the same, still-open detail cancels; applyOf then finds status 0 and the
		// first page goes back to its three nearby lines.
		click(detail.findViewById(R.id.apply_route_iv));
		waitUntil(() -> "取消申请成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, applyOf("10002").get("status").getAsInt());
		waitUntil(() -> rows(list) == 3);
		assertEquals("附近行程", text(main, R.id.near_route_title_tv));
	}

	@Test
	public void applyFollowsTheDriversAndTheLinesStatus() throws Exception {
		loginNoLine();
		// a driver whose verification is under review waits
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 1;
		// appStatus is changed only in the session's driver, not in server.state, so the check
		// made before applying reads the local copy.
		ApplyRouteActivity detail = open(lineIntent("L3"));
		click(detail.findViewById(R.id.apply_route_iv));
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString()
				.contains("请耐心等待审核通过"));
		// an unverified one is sent to the verification
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 0;
		click(detail.findViewById(R.id.apply_route_iv));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok));
		assertEquals(DriverAuthActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		// Choosing to verify both starts the verification screen and finishes the detail, and no
		// application reaches lineApplies.
		assertTrue(detail.isFinishing());
		assertEquals(null, applyOf("10002"));

		// the line is taken meanwhile
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 2;
		detail = open(lineIntent("L3"));
		// The line's status is changed in server.state after the detail has loaded, so the screen
		// still shows it as open and only the apply attempt meets the change.
		line("L3").addProperty("lineStatus", 5);
		click(detail.findViewById(R.id.apply_route_iv));
		waitUntil(() -> dialogPicture() == R.drawable.v4_apply_line_invalid_bg);
		assertEquals(null, applyOf("10002"));

		// a refused application may be sent again once the driver agrees
		line("L3").addProperty("lineStatus", 1);
		// A status 3 entry for L3 is appended by hand, so applying first shows the "other" picture
		// and waits for the driver to confirm with the agree button.
		JsonObject refused = new JsonObject();
		refused.addProperty("drjourId", "DJ2001");
		refused.addProperty("lineId", "L3");
		refused.addProperty("userId", "10002");
		refused.addProperty("status", 3);
		server.state.getAsJsonArray("lineApplies").add(refused);
		detail = open(lineIntent("L3"));
		click(detail.findViewById(R.id.apply_route_iv));
		assertEquals(R.drawable.v4_apply_line_other_bg, dialogPicture());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.agree_iv));
		waitUntil(() -> dialogPicture() == R.drawable.v4_apply_line_sucess_bg);
		// applyOf reads the last entry for 10002 in list order, which after agreeing has status 1.
		assertEquals(1, applyOf("10002").get("status").getAsInt());

		// now applying for another line is refused: one line at a time
		detail = open(lineIntent("L2"));
		click(detail.findViewById(R.id.apply_route_iv));
		// The L3 application from above is still at status 1, so the L2 attempt gets the
		// in-service picture.
		assertEquals(R.drawable.v4_apply_line_serviceing_bg, dialogPicture());
	}

	@Test
	public void aNoticeRowOpensTheLine() throws Exception {
		loginNoLine();
		InformActivity notices = start(InformActivity.class,
				new Intent(BaseApplication.getInstance(), InformActivity.class).putExtra("noticeType", 2));
		ListView list = notices.findViewById(R.id.activity_listview);
		waitUntil(() -> rows(list) == 2);
		View row = adapter(list).getView(0, null, list); // the newest: the invite to line L3
		click(row.findViewById(R.id.line_detail_iv));
		// The started intent is read from the application's shadow rather than from the notice
		// screen's.
		assertEquals("L3", shadowOf(BaseApplication.getInstance()).getNextStartedActivity().getStringExtra("lineId"));
	}

	private ApplyRouteActivity open(Intent intent) throws Exception {
		ApplyRouteActivity detail = start(ApplyRouteActivity.class, intent);
		waitUntil(() -> !text(detail, R.id.jour_dr_price_tv).isEmpty());
		return detail;
	}

	/**
	 * Builds the detail's intent without a screen to start from, so tests can open a line
	 * directly.
	 */
	private static Intent lineIntent(String lineId) {
		return new Intent(BaseApplication.getInstance(), ApplyRouteActivity.class).putExtra("lineId", lineId);
	}

	private JsonObject line(String lineId) {
		// Returns the first line with the id, or null; callers edit the returned object, which
		// changes server.state in place.
		for (int i = 0; i < server.state.getAsJsonArray("lines").size(); i++) {
			JsonObject line = server.state.getAsJsonArray("lines").get(i).getAsJsonObject();
			if (line.get("lineId").getAsString().equals(lineId)) {
				return line;
			}
		}
		return null;
	}

	/** The driver's latest application in the stand-in's state. */
	private JsonObject applyOf(String userId) {
		JsonObject found = null;
		// Every entry is scanned and the last match kept, so when one driver has several
		// applications the latest appended wins; null means none.
		for (int i = 0; i < server.state.getAsJsonArray("lineApplies").size(); i++) {
			JsonObject apply = server.state.getAsJsonArray("lineApplies").get(i).getAsJsonObject();
			if (apply.get("userId").getAsString().equals(userId)) {
				found = apply;
			}
		}
		return found;
	}

	/** The picture the latest apply-result dialog shows. */
	private static int dialogPicture() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// 0 stands for no dialog, or a dialog without the result picture, so a wait on a given
		// drawable keeps polling.
		ImageView picture = dialog == null ? null : dialog.findViewById(R.id.apply_line_bg_iv);
		return picture == null ? 0 : shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> markers(ApplyRouteActivity detail) throws Exception {
		AMap map = ((MapView) detail.findViewById(R.id.apply_map)).getMap();
		// The markers are read by reflection from the map object's private field named markers.
		Field markers = AMap.class.getDeclaredField("markers");
		markers.setAccessible(true);
		return (List<Object>) markers.get(map);
	}

	private static android.widget.ListAdapter adapter(ListView list) {
		// The cast assumes the list wraps its adapter for header or footer views; a list that does
		// not wrap it throws ClassCastException here.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView list) {
		// A list with no adapter yet counts as 0 rows, so waits can poll before the data arrives.
		return list.getAdapter() == null ? 0 : adapter(list).getCount();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
