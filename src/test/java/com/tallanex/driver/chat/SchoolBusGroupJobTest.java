/*
 * Tests the school-bus group screens against the first entry of the fake server's sbg array.
 * BusGroupFragment is hosted to check its member header, pin and mute (read back through
 * GroupSettingsJobTest.imState), clearing and the QR invite dialog. Its chat button either asks
 * for payment or opens the group conversation, depending on me()'s availableTime.
 * BusStationFragment, StationDetailActivity and StationInfoActivity are then walked to choose a
 * station and view the route. me() returns members[1], the entry these tests change and read as
 * the current user's.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.fragment.bus.BusGroupFragment;
import com.tallanex.driver.fragment.bus.BusStationFragment;
import com.tallanex.driver.ui.bus.StationDetailActivity;
import com.tallanex.driver.ui.bus.StationInfoActivity;
import com.tallanex.driver.ui.pay.PayActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.message.InformationNotificationMessage;

/** The school-bus group page (members, pin/mute, clear, chat, QR invite) and its stations (choose my station, route). */
public class SchoolBusGroupJobTest extends ChatTest {

	JsonObject sbg() {
		return server.state.getAsJsonArray("sbg").get(0).getAsJsonObject();
	}

	JsonObject me() {
		JsonArray members = sbg().getAsJsonArray("members");
		// Setting availableTime on this entry unlocks chat, and choosing a station writes
		// stationId here.
		return members.get(1).getAsJsonObject();
	}

	@Test
	public void theGroupPageShowsMembersPinsMutesClearsAndShowsTheInviteCode() throws Exception {
		// The incoming message makes the conversation exist, so clearing can be checked by the
		// list becoming empty.
		RongIMClient.getInstance().insertIncomingMessage(GROUP, SBG, "10002", new InformationNotificationMessage("明早见"));
		BusGroupFragment page = host(new BusGroupFragment());
		settleRequests();
		View root = page.getView();
		assertEquals("群成员(4)", text(root, R.id.chatinfo_members_tv));
		assertEquals("实验小学1号校车群", text(root, R.id.chatinfo_name_tv));
		// The header and the grid both count 4 here, while the shuttle group shows 3 members in 4
		// cells.
		assertEquals(4, ((GridView) root.findViewById(R.id.chatinfo_gridview)).getAdapter().getCount());

		root.findViewById(R.id.chatinfo_top_img).performClick();
		root.findViewById(R.id.chatinfo_msg_img).performClick();
		idle();
		assertTrue(GroupSettingsJobTest.imState(SBG)[0]);
		assertTrue(GroupSettingsJobTest.imState(SBG)[1]);

		root.findViewById(R.id.chatinfo_clean_tv).performClick();
		tapDialog(R.id.dialog_ok);
		idle();
		assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
		assertEquals(app().getString(R.string.fragment_bus_gruop_clear_message_sucess), ShadowToast.getTextOfLatestToast());

		root.findViewById(R.id.sbg_ewm_img).performClick();
		View qr = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("实验小学1号校车群", text(qr, R.id.tv_username));
		// A non-null bitmap shows that a QR image was drawn into the dialog.
		assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_QRcode)).getDrawable()).getBitmap());
	}

	@Test
	public void theGroupChatOpensOnlyWhileTheServiceIsPaid() throws Exception {
		BusGroupFragment page = host(new BusGroupFragment());
		settleRequests();
		page.getView().findViewById(R.id.chat_btn).performClick();
		// With no availableTime on me(), the chat button opens a pay dialog whose OK starts
		// PayActivity.
		ShadowDialog.getLatestDialog().findViewById(R.id.pay_dialog_ok).performClick();
		assertEquals(PayActivity.class.getName(), nextStarted(page.getActivity()));

		me().addProperty("availableTime", "2030-01-31 00:00:00");
		// A new fragment is hosted so it loads the member entry again with the availableTime just
		// set.
		BusGroupFragment paid = host(new BusGroupFragment());
		settleRequests();
		paid.getView().findViewById(R.id.chat_btn).performClick();
		assertEquals("rong://com.tallanex.driver/conversation/group?targetId=" + SBG + "&title=实验小学1号校车群",
				Uri.decode(nextStarted(paid.getActivity())));
	}

	@Test
	public void stationsListMineAndIChooseAnother() throws Exception {
		BusStationFragment stations = host(new BusStationFragment());
		settleRequests();
		View root = stations.getView();
		assertEquals("上海市实验小学", text(root, R.id.school_bus_station_school_name));
		assertEquals(app().getString(R.string.school_bus_station_end_time, "2024-09-30"), text(root, R.id.school_bus_end_time));
		ListView list = root.findViewById(R.id.school_bus_station_listview);
		// The list holds four stations; row 1 is sbls02, which the detail intent carries as
		// sblsId.
		assertEquals(4, list.getAdapter().getCount());
		root.findViewById(R.id.school_bus_station_buy).performClick();
		assertEquals(PayActivity.class.getName(), nextStarted(stations.getActivity()));

		tapItem(list, 1);
		Intent detail = shadowOf(stations.getActivity()).getNextStartedActivity();
		assertEquals("sbls02", detail.getStringExtra("sblsId"));
		StationDetailActivity station = start(StationDetailActivity.class, detail);
		settleRequests();
		assertEquals("天钥桥路站", text(station.getWindow().getDecorView(), R.id.title_tv));
		// The on-car station field shows longitude first, then latitude.
		assertEquals("121.4412,31.1903", text(station.getWindow().getDecorView(), R.id.activity_station_on_car_station));
		View choose = station.findViewById(R.id.activity_station_choose_btn);
		assertTrue(choose.isEnabled());
		choose.performClick();
		tapDialog(R.id.dialog_ok);
		settleRequests();
		// After the choice is confirmed, the button is disabled and me() holds sbls02 as its
		// stationId.
		assertFalse(choose.isEnabled());
		assertEquals("sbls02", me().get("stationId").getAsString());

		// The route page: up in order, down reversed.
		StationInfoActivity route = start(StationInfoActivity.class, new Intent(app(), StationInfoActivity.class));
		settleRequests();
		ListView up = route.findViewById(R.id.up_listview), down = route.findViewById(R.id.down_listview);
		assertEquals(4, up.getAdapter().getCount());
		assertEquals("sbls01", ((com.tallanex.driver.model.bus.StationModel) up.getAdapter().getItem(0)).sblsId);
		// The up list starts at sbls01 and the down list at sbls04: the same four stations in
		// reverse.
		assertEquals("sbls04", ((com.tallanex.driver.model.bus.StationModel) down.getAdapter().getItem(0)).sblsId);
	}
}
