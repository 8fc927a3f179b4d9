/*
 * Drives the nearby-parents map on the home screen under Robolectric against the server state of
 * ProfilesTest. showNearby() opens MainActivity and posts JourneyEvent(0) to bring up the first
 * page. It then lets delayed main-thread work run and finds the FoundFragment nested in that page,
 * while the main field keeps the controller so closeHome() can tear it down. Tests tap markers
 * with tapMarker(), use the list rows and the chat icon, and create groups through
 * AddMemberV2Activity, reading the newest group with lastGroup(). Server state is changed either
 * before showNearby() or before a pause and resume, so the fragment loads the changed users and
 * groups.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.gson.JsonElement;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.fragment.FoundFragment;
import com.tallanex.driver.ui.AddMemberV2Activity;
import com.tallanex.driver.ui.PrivacyActivity;
import com.tallanex.driver.ui.ShareActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The map of the parents nearby (FoundFragment), shown on the first page (ShoolFragment) when a
 * group screen is left (JourneyEvent 0), and a new group made from it (AddMemberV2Activity).
 */
public class NearbyMapJobTest extends ProfilesTest {

	/**
	 * Null until showNearby() runs, which is why closeHome() checks it.
	 */
	ActivityController<MainActivity> main;

	@After
	public void closeHome() {
		if (main != null) {
			main.pause().stop().destroy();
		}
	}

	/** The home screen with the nearby map on it, its users loaded and their markers placed. */
	FoundFragment showNearby() throws InterruptedException {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		EventBusHelper.getInstance().post(new JourneyEvent(0));
		settle();
		// Advances the main looper clock by 1.6 s so that delayed posts, including the marker
		// placement that follows loading the users, have run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		// The nearby fragment is a child of the first page's fragment and is found under the tag
		// FoundFragment.
		Fragment home = main.get().getSupportFragmentManager().findFragmentById(R.id.main_shool_fragment);
		return (FoundFragment) home.getChildFragmentManager().findFragmentByTag("FoundFragment");
	}

	/** Taps the map where the marker at point shows (the user has panned the map to it). */
	static void tapMarker(FoundFragment found, LatLng point) {
		MapView map = found.getView().findViewById(R.id.map);
		// Centres the map on point, then taps 10 pixels above the centre of the map view, with a
		// down and an up 50 ms apart.
		map.getMap().moveCamera(CameraUpdateFactory.changeLatLng(point));
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 10;
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static View row(FoundFragment found, int position) {
		ListView list = found.getView().findViewById(R.id.greet_listview);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void nearbyParentsShowAsMarkersAndAGroupIsMadeWithSomeOfThem() throws Exception {
		FoundFragment found = showNearby();
		ListView list = found.getView().findViewById(R.id.greet_listview);
		// Four nearby users come back; row 0 is checked by name.
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("李乐乐", text(row(found, 0), R.id.newfriends_name_tv));

		// A marker tap opens a dialog with the user's name and a chat tip; its button opens the
		// private conversation with 10003.
		tapMarker(found, new LatLng(31.1802, 121.4251));
		settle();
		assertEquals("张豆豆", text(dialog().getWindow().getDecorView(), R.id.dialog_name_tv));
		assertEquals(found.getString(R.string.foundfragment_chat_give), text(dialog().getWindow().getDecorView(), R.id.dialog_tip_tv));
		dialog().findViewById(R.id.dialog_btn).performClick();
		assertTrue(nextClass(found.getActivity()).contains("/conversation/private?targetId=10003"));
		dialog().dismiss();

		// While the user belongs to groups, the chat icon first asks in a dialog; cancelling it
		// opens AddMemberV2Activity to pick members.
		found.getView().findViewById(R.id.school_chat_img).performClick();
		settle();
		tapDialog(R.id.dialog_cancel);
		Intent pick = next(found.getActivity());
		assertEquals(AddMemberV2Activity.class.getName(), pick.getComponent().getClassName());
		AddMemberV2Activity add = Robolectric.buildActivity(AddMemberV2Activity.class, pick).setup().get();
		ListView users = add.findViewById(R.id.addmember_listview);
		assertEquals(4, users.getAdapter().getCount());
		// Rows 0 and 3 are selected, and the new group's members are the current user 10001
		// followed by 10002 and 10005.
		users.getAdapter().getView(0, null, users).findViewById(R.id.addmember_select_img).performClick();
		users.getAdapter().getView(3, null, users).findViewById(R.id.addmember_select_img).performClick();
		tap(add, R.id.addmember_sure_img);
		settle();
		assertEquals("你将建立一个新的发现群", dialogText());
		assertEquals("[\"10001\",\"10002\",\"10005\"]", lastGroup().get("members").toString());
		tapDialog(R.id.dialog_ok);
		assertEquals(MainActivity.class.getName(), nextClass(add));
	}

	com.google.gson.JsonObject lastGroup() {
		// The newest group is taken to be the last entry of the server's groups array.
		com.google.gson.JsonArray groups = server.state.getAsJsonArray("groups");
		return groups.get(groups.size() - 1).getAsJsonObject();
	}

	@Test
	public void theCustomerServiceUserAndHiddenUsersAreHandledApart() throws Exception {
		// On Wi-Fi, with no child profile known yet (no home city for the offline map).
		ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
				true, NetworkInfo.State.CONNECTED);
		// The type name is set directly so that getTypeName() reports WIFI along with the type.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		FoundFragment found = showNearby();
		// Row 1 is the customer service user; tapping it opens a dialog whose share button opens
		// ShareActivity with from set to 1.
		row(found, 1).findViewById(R.id.id_front_layout).performClick();
		dialog().findViewById(R.id.customer_dialog_share).performClick();
		Intent share = next(found.getActivity());
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, share.getIntExtra("from", 0));

		// A user who hides from others sees nobody, only the way to the privacy switch.
		server.state.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("is_visible", "0");
		// Pausing and resuming the home screen makes the fragment reload, so the hidden flag just
		// set takes effect.
		main.pause().resume();
		settle();
		assertEquals(View.GONE, found.getView().findViewById(R.id.greet_content_layout).getVisibility());
		found.getView().findViewById(R.id.privacy_hide_img).performClick();
		assertEquals(PrivacyActivity.class.getName(), nextClass(found.getActivity()));
	}

	@Test
	public void withoutGroupsTheChatIconPicksMembersAndAnExistingGroupIsNotMadeTwice() throws Exception {
		// Removing 10001 from every group's members leaves the current user with no groups, so the
		// chat icon opens the member picker directly, without the dialog.
		for (JsonElement g : server.state.getAsJsonArray("groups")) {
			g.getAsJsonObject().getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("10001"));
		}
		FoundFragment found = showNearby();
		found.getView().findViewById(R.id.school_chat_img).performClick();
		settle();
		Intent pick = next(found.getActivity());
		assertEquals(AddMemberV2Activity.class.getName(), pick.getComponent().getClassName());

		AddMemberV2Activity add = Robolectric.buildActivity(AddMemberV2Activity.class, pick).setup().get();
		// Confirming with nobody picked gives a toast and makes no group.
		tap(add, R.id.addmember_sure_img);
		assertEquals("请选择朋友", toast());
		tap(add, R.id.addmember_select_img_all);
		tap(add, R.id.addmember_sure_img);
		settle();
		// The count is taken after the first group is made; a second confirm with the same members
		// shows the duplicate dialog, and the count stays the same.
		int groups = server.state.getAsJsonArray("groups").size();
		tapDialog(R.id.dialog_cancel);
		tap(add, R.id.addmember_sure_img);
		settle();
		assertEquals("相同成员的群已经存在", dialogText());
		assertEquals(groups, server.state.getAsJsonArray("groups").size());
	}
}
