/*
 * Tests the location-message path. PlaceGeocoder is installed through @Config as a Robolectric
 * shadow of the platform Geocoder, so reverse geocoding gives one fixed address whose house number
 * depends only on latitude. pick() starts the message centre, opens a private conversation with
 * 12001, clicks the input bar's location child and starts the picker from the intent that click
 * produced. The first test grants permissions and simulates a GPS fix before picking, so the
 * picker can label, send and show a place; the second grants only location and gives no fix, so
 * confirming fails.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.AMAPLocationActivity;
import com.tallanex.driver.ui.ChatActivity;
import com.tallanex.driver.ui.ChatListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.LocationMessage;

/** A location message: the conversation's location button opens the message centre's picker, the place is sent there, and it can be viewed. */
@Config(shadows = LocationJobTest.PlaceGeocoder.class)
public class LocationJobTest extends ChatTest {

	/** The platform geocoder: points north of 31.19 are at the school gate (No. 200), others at No. 88. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		@Implementation
		protected static boolean isPresent() {
			// Reporting a present geocoder lets the picker go on to call getFromLocation.
			return true;
		}

		/**
		 * The listener overload is shadowed; max is ignored and the listener is called at once
		 * with a single address, so no background lookup has to be waited for.
		 */
		@Implementation
		protected void getFromLocation(double lat, double lng, int max, Geocoder.GeocodeListener listener) {
			Address a = new Address(Locale.CHINA);
			a.setAdminArea("上海市");
			a.setLocality("上海市");
			a.setSubLocality("徐汇区");
			a.setThoroughfare("漕溪北路");
			// The simulated fix at 31.1880 is south of 31.19 and gives 88号; moving the camera to
			// 31.1945 gives 200号.
			a.setSubThoroughfare(lat > 31.19 ? "200号" : "88号");
			a.setFeatureName("实验小学");
			listener.onGeocode(Collections.singletonList(a));
		}
	}

	/** Opens a conversation under the message centre and taps its location button. */
	AMAPLocationActivity pick() {
		start(ChatListActivity.class, new Intent(app(), ChatListActivity.class));
		ChatActivity chat = openChat(Conversation.ConversationType.PRIVATE, "12001", "张小宇");
		// The input bar's child at index 1 is the one whose click starts AMAPLocationActivity, as
		// the next assertion checks.
		inputBar(chat).getChildAt(1).performClick();
		Intent picker = shadowOf(chat).getNextStartedActivity();
		assertEquals(AMAPLocationActivity.class.getName(), picker.getComponent().getClassName());
		// The picker starts from the recorded intent itself, so its extras arrive as the
		// conversation set them.
		return start(AMAPLocationActivity.class, picker);
	}

	@Test
	public void pickAPlaceSendItAndViewIt() throws Exception {
		// WRITE_EXTERNAL_STORAGE is granted here as well; the failure test grants only fine
		// location.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.1880);
		here.setLongitude(121.4380);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		AMAPLocationActivity picker = pick();
		idle();
		// The label joins thoroughfare and sub-thoroughfare from the shadow's address, here 漕溪北路
		// plus 88号.
		assertEquals("漕溪北路88号", text(picker.getWindow().getDecorView(), R.id.location));

		// The user drags the map to the school gate; the place under the pin is looked up.
		((MapView) picker.findViewById(R.id.map)).getMap().moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(31.1945, 121.4375)));
		idle();
		assertEquals("漕溪北路200号", text(picker.getWindow().getDecorView(), R.id.location));
		// Confirming sends the place and finishes the picker; the sent message is then read back
		// as the conversation's latest one.
		picker.findViewById(R.id.title_right_tv).performClick();
		assertTrue(picker.isFinishing());
		LocationMessage sent = (LocationMessage) RongIMClient.getInstance()
				.getLatestMessages(Conversation.ConversationType.PRIVATE, "12001", 1).get(0).getContent();
		// The latitude comes from the moved camera, 31.1945, not from the GPS fix, and is compared
		// within 1e-6.
		assertEquals(31.1945, sent.getLat(), 1e-6);
		assertEquals("漕溪北路200号", sent.getPoi());

		// Viewing the sent place: no confirm, no own-position button.
		AMAPLocationActivity view = start(AMAPLocationActivity.class, new Intent(app(), AMAPLocationActivity.class).putExtra("location", sent));
		assertEquals(View.GONE, view.findViewById(R.id.title_right_tv).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.myLocation).getVisibility());
	}

	@Test
	public void confirmingBeforeAnyFixReportsTheFailure() {
		// No location is simulated here, so there is no fix to send: confirming shows the fail
		// toast and leaves the picker open.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		AMAPLocationActivity picker = pick();
		picker.findViewById(R.id.title_right_tv).performClick();
		assertEquals(app().getString(R.string.rong_location_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}
}
