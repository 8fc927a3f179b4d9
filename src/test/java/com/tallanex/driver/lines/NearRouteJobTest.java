/*
 * Checks the first page as driver 10002 sees it: the open lines in both sort orders, the banner
 * and row taps as his verification status changes, the city check behind the banner, the empty
 * page, and a single approved line in place of the list. Each test shapes server.state first
 * (driver fields, line statuses, an application), then logs in, starts the main screen, and reads
 * rows through the unwrapped adapter as PublishLineModel items. Status changes after start go
 * through refreshWithStatus, which edits the driver in server.state and runs the pull-to-refresh
 * handler until the session's driver has the new status.
 */
package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.model.route.PublishLineModel;
import com.tallanex.driver.ui.info.DriverAuthActivity;
import com.tallanex.driver.ui.route.ApplyRouteActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The first page's nearby open lines for a driver with no line. */
public class NearRouteJobTest extends LinesTest {

	/**
	 * The first page under test, set by start or directly by each test and read by every helper.
	 */
	MainActivity main;

	@Test
	public void openLinesSortAndOpenOne() throws Exception {
		// the driver lives by line L4's stop, so nearest-first and income-first orders differ
		driver2().addProperty("addressX", "120.1150");
		driver2().addProperty("addressY", "30.2750");
		start();
		// Nearest first puts L4 ahead; with this seed the income order, L3, L2, L4, is its exact
		// reverse.
		assertEquals(Arrays.asList("L4", "L2", "L3"), lineIds());
		assertEquals("待接单路线", text(R.id.near_route_title_tv));
		// For this driver the auth_rl panel shows and no_auth_rl is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.auth_rl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.no_auth_rl).getVisibility());

		click(main.findViewById(R.id.sort_price_ll));
		waitUntil(() -> lineIds().get(0).equals("L3"));
		assertEquals(Arrays.asList("L3", "L2", "L4"), lineIds());

		// tapRow only records the detail's intent; the test reads it back instead of opening the
		// screen.
		tapRow(0);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ApplyRouteActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("L3", next.getStringExtra("lineId"));
	}

	@Test
	public void bannerAndRowTapFollowTheDriversStatus() throws Exception {
		start();
		// pull to refresh fetches the driver again: an application under review
		refreshWithStatus(1);
		assertEquals("认证中，请耐心等待", text(R.id.fragment_auth_tv));
		// Under review the banner is also disabled, so it cannot lead to the form again.
		assertFalse(main.findViewById(R.id.fragment_auth_tv).isEnabled());
		tapRow(0);
		assertTrue(dialogText().contains("请耐心等待审核通过"));
		// A blocked tap shows a dialog and starts nothing, so no intent is waiting.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		ShadowDialog.getLatestDialog().dismiss();

		// a refused one: the row offers the verification
		refreshWithStatus(3);
		assertEquals("认证失败，请重新申请", text(R.id.fragment_auth_tv));
		tapRow(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// For status 3 the dialog's OK starts the verification form.
		click(dialog.findViewById(R.id.dialog_ok));
		assertEquals(DriverAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// no lines for this driver at all
		refreshWithStatus(4);
		// With status 4 the page swaps the list's frame for the no-lines view.
		assertEquals(View.VISIBLE, main.findViewById(R.id.near_route_no_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.load_more_list_view_ptr_frame).getVisibility());
	}

	@Test
	public void openCityCheckLeadsToVerificationOrNotice() throws Exception {
		start();
		// With the seeded city code the banner opens the verification form.
		click(main.findViewById(R.id.fragment_auth_tv));
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(DriverAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// The city code is changed in server.state only; the next tap brings up a dialog holding
		// grant_privacy_ok_tv and starts nothing.
		driver2().addProperty("cityCode", "999999");
		click(main.findViewById(R.id.fragment_auth_tv));
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.grant_privacy_ok_tv) != null);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void noOpenLineShowsTheEmptyPage() throws Exception {
		// Every line gets lineStatus 5, the value the apply test uses for a taken line, before
		// login, so none is listed.
		for (int i = 0; i < lines().size(); i++) {
			lines().get(i).getAsJsonObject().addProperty("lineStatus", 5);
		}
		loginNoLine();
		main = start(MainActivity.class, null);
		waitUntil(() -> main.findViewById(R.id.near_route_listview) != null
				&& ((ListView) main.findViewById(R.id.near_route_listview)).getEmptyView() != null);
		ListView list = main.findViewById(R.id.near_route_listview);
		assertEquals(0, lineIds().size());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
		assertEquals(main.getString(R.string.empty_layout_no_data), ((TextView) list.getEmptyView()).getText().toString());
	}

	@Test
	public void anApprovedLineShowsAloneWithTheInviteShare() throws Exception {
		// approveL2 appends a status 2 application for L2, then logs in.
		approveL2();
		main = start(MainActivity.class, null);
		waitUntil(() -> main.findViewById(R.id.near_route_listview) != null && lineIds().size() == 1);
		assertEquals(Arrays.asList("L2"), lineIds());
		// The single row is the approved line, flagged with isApplyLine 1, and the banner becomes
		// the share action.
		assertEquals(1, ((PublishLineModel) rows().getItem(0)).isApplyLine);
		assertEquals("我的行程", text(R.id.near_route_title_tv));
		assertEquals("分享给朋友", text(R.id.fragment_auth_tv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.no_auth_rl).getVisibility());
	}

	@Test
	public void anAppliedLineStaysWhenTheDriverMovesHome() throws Exception {
		approveL2();
		// Built directly rather than through start, so this test destroys it itself in finally.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		try {
			main = home.get();
			waitUntil(() -> main.findViewById(R.id.near_route_listview) != null && lineIds().size() == 1);
			// the address screen saved a new home address; back on the first page the journey stays
			BaseApplication.getInstance().getLoginModel().driver.address = "杭州市西湖区文二路391号";
			// Pausing and resuming plays the return to the first page after the address change;
			// settleRequests lets any resulting requests finish before the list is read.
			home.pause().resume();
			settleRequests();
			assertEquals(Arrays.asList("L2"), lineIds());
		} finally {
			home.pause().stop().destroy();
		}
	}

	/** The no-line driver's application for L2, approved, then his login. */
	private void approveL2() throws InterruptedException {
		JsonObject approved = new JsonObject();
		approved.addProperty("drjourId", "DJ3001");
		approved.addProperty("lineId", "L2");
		approved.addProperty("userId", "10002");
		approved.addProperty("status", 2);
		// The application is in place before login, so the first fetch already finds the approved
		// line.
		server.state.getAsJsonArray("lineApplies").add(approved);
		loginNoLine();
	}

	private JsonArray lines() {
		return server.state.getAsJsonArray("lines");
	}

	private void start() throws Exception {
		loginNoLine();
		main = start(MainActivity.class, null);
		waitUntil(() -> main.findViewById(R.id.near_route_listview) != null && lineIds().size() == 3);
		assertEquals(3, lineIds().size());
	}

	private void refreshWithStatus(int appStatus) throws Exception {
		driver2().addProperty("appStatus", appStatus);
		pull(main.findViewById(R.id.load_more_list_view_ptr_frame));
		// The wait ends only when the refresh has fetched the driver again and the session's
		// driver holds the new status.
		waitUntil(() -> BaseApplication.getInstance().getLoginModel().driver.appStatus == appStatus);
	}

	private ListAdapter rows() {
		ListAdapter adapter = ((ListView) main.findViewById(R.id.near_route_listview)).getAdapter();
		// Unwraps only when header or footer views made the list wrap its adapter; otherwise
		// returns the adapter as is.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private List<String> lineIds() {
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < rows().getCount(); i++) {
			// The adapter is read again on every call, so polling waits see new data as it
			// arrives.
			ids.add(((PublishLineModel) rows().getItem(i)).lineId);
		}
		return ids;
	}

	private void tapRow(int position) {
		ListView list = main.findViewById(R.id.near_route_listview);
		// The position doubles as the row id; the looper is idled so the work the click posts runs
		// before the caller checks.
		list.performItemClick(rows().getView(position, null, list), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Assumes the latest dialog holds dialog_content_tv; with no dialog this throws.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString();
	}
}
