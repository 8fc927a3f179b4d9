package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.fragment.bus.BusJourneyFragment;
import com.tallanex.driver.service.GetBusLocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class TripJobTest extends TripTestBase {

	static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

	/** The driver checked in earlier (the journey is on the way, the vehicle not yet started) and reopens the trip from the list. */
	Fragment openCheckedInTrip() throws Exception {
		journey("J0101").addProperty("signInFlag", 1);
		Fragment journeys = startMain("BusJourneyFragment");
		row(journeyList(journeys), 0).findViewById(R.id.journey_operate_iv).performClick();
		return child("busOnWayFragment");
	}

	static LocationManager locationManager() {
		return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
	}

	/** A GPS fix every 2 s, as the location stand-in hands on from the platform. */
	static void fix(String lngLat, float accuracy) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		String[] p = lngLat.split(",");
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(Double.parseDouble(p[0]));
		l.setLatitude(Double.parseDouble(p[1]));
		l.setAccuracy(accuracy);
		l.setTime(System.currentTimeMillis());
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager()).simulateLocation(l);
		idle();
	}

	/** Fixes every 2 s at one place until the condition holds (a report goes out about every third fix). */
	static void fixesUntil(String lngLat, java.util.function.BooleanSupplier reported) throws InterruptedException {
		for (int i = 0; i < 4 && !reported.getAsBoolean(); i++) {
			fix(lngLat, 10);
			for (int j = 0; j < 30 && !reported.getAsBoolean(); j++) {
				Thread.sleep(50);
				idle();
			}
		}
	}

	@Test
	public void beginTheTripReportTheBusLiveVideoAndEndTheTrip() throws Exception {
		Fragment trip = openCheckedInTrip();
		View root = trip.getView();
		ListView passengers = root.findViewById(R.id.onetheway_listview);
		assertEquals(0, (int) field(trip, "goStatus"));
		assertEquals(View.GONE, root.findViewById(R.id.ontheway_map_two).getVisibility());
		assertEquals(3, passengers.getAdapter().getCount());

		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(PERMISSIONS);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		root.findViewById(R.id.end_jour_iv).performClick();
		waitUntil(() -> journey("J0101").get("beginFlag").getAsInt() == 1 && (int) fieldOf(trip, "goStatus") == 1);
		assertEquals(View.VISIBLE, root.findViewById(R.id.ontheway_map_two).getVisibility());
		assertEquals(View.GONE, passengers.getVisibility());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("J0101", start.getStringExtra("sbrId"));

		ServiceController<GetBusLocationService> controller = Robolectric.buildService(GetBusLocationService.class, start);
		GetBusLocationService service = controller.create().startCommand(0, 1).get();
		MediaStreamingManager camera = field(trip, "streamingManager");

		// the first fix is reported at once, from the first stop; the reply brings the route and the stream's push URL follows
		fix("120.1320,30.2780", 10);
		waitWithClock(() -> "rtmp://localhost:1935/live/jour-J0101".equals(camera.getPublishedUrl()));
		assertEquals("rtmp://localhost:1935/live/jour-J0101", camera.getPublishedUrl());
		assertEquals(1, journey("J0101").get("reached").getAsInt());
		// then about every 6 s, snapped to the nearest stop
		fixesUntil("120.1281,30.2829", () -> journey("J0101").get("reached").getAsInt() == 2);
		assertEquals("120.128000,30.283000", journey("J0101").get("location").getAsString());
		assertEquals(2, journey("J0101").get("nextRoutePointOrder").getAsInt());
		fixesUntil("120.1240,30.2860", () -> journey("J0101").get("reached").getAsInt() == 3);
		fixesUntil("120.1250,30.2900", () -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, journey("J0101").get("finishFlag").getAsInt());
		assertTrue(shadowOf(service).isStoppedBySelf());
		idle(); // the bus marker followed the fixes to the last one
		assertEquals(new LatLng(30.29, 120.125), ((Marker) field(trip, "currentMarker")).getPosition());

		// end the trip: confirm, the server ends it (a notification sound plays), back to today's journeys
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		root.findViewById(R.id.end_jour_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		waitUntil(() -> shown() instanceof BusJourneyFragment);
		assertTrue(shown() instanceof BusJourneyFragment);
		assertNotNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void beginNeedsPermissionsGpsAndTheServersYesAndStopsCallAndShowPassengers() throws Exception {
		Fragment trip = openCheckedInTrip();
		View root = trip.getView();
		Application app = RuntimeEnvironment.getApplication();
		View begin = root.findViewById(R.id.end_jour_iv);
		// no permissions yet: they are asked for, nothing is sent
		begin.performClick();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		begin.performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// GPS off: the driver is sent to the location settings
		shadowOf(app).grantPermissions(PERMISSIONS);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		begin.performClick();
		assertEquals("请先打开GPS定位，再开始行程", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content_tv)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
		idle();
		assertEquals(0, journey("J0101").get("beginFlag").getAsInt());
		// the server refuses while another journey is on the way: the trip stays not begun
		journey("J0102").addProperty("beginFlag", 1);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		begin.performClick();
		waitUntil(() -> "已有进行中的行程".equals(CheckInJobTest.dialogText()));
		assertEquals("已有进行中的行程", CheckInJobTest.dialogText());
		assertEquals(0, (int) field(trip, "goStatus"));
		assertNull(shadowOf(app).getNextStartedService());

		// a passenger's phone icon asks for the call permission and dials; the avatar opens the passenger screen
		ListView passengers = root.findViewById(R.id.onetheway_listview);
		View second = passengers.getAdapter().getView(1, null, passengers);
		assertEquals("古荡新村东门", ((TextView) second.findViewById(R.id.stop_name_tv)).getText().toString());
		second.findViewById(R.id.phone_iv).performClick();
		idle();
		assertEquals("android.permission.CALL_PHONE", shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + server.state.getAsJsonObject("passengers").getAsJsonObject("12002").get("phoneNum").getAsString(),
				call.getData().toString());
		second.findViewById(R.id.head_iv).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals("J0101", profile.getStringExtra("jourId"));
		assertEquals("S102", profile.getStringExtra("stopId"));
	}

	@Test
	public void unusableFixesAreNotReportedAndARestartedServiceSnapsWithTheKeptRoute() throws Exception {
		login();
		journey("J0101").addProperty("beginFlag", 1);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), GetBusLocationService.class).putExtra("sbrId", "J0101");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		GetBusLocationService first = Robolectric.buildService(GetBusLocationService.class, start).create().startCommand(0, 1).get();
		JourneyEvents listener = new JourneyEvents();
		EventBusHelper.getInstance().register(listener);
		// too coarse (over 250 m): not reported
		fix("120.1320,30.2780", 300);
		fix("120.1320,30.2780", 300);
		idle();
		assertFalse(journey("J0101").has("location"));
		// location switched off on the phone: the first page is told to ask for GPS
		shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		fix("120.1320,30.2780", 10);
		assertTrue(listener.seen.contains(7));
		shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		fix("120.1320,30.2780", 10);
		assertFalse(journey("J0101").has("location"));
		fix("120.1320,30.2780", 10); // 6 s after the last due report
		waitUntil(() -> journey("J0101").has("location") && !BaseApplication.getInstance().getUserPrefs().getStationsJson().isEmpty());
		assertEquals("120.132,30.278", journey("J0101").get("location").getAsString());

		// the system restarts the service (no intent): it keeps the journey and snaps its reports to the kept route
		first.onDestroy();
		Robolectric.buildService(GetBusLocationService.class).create().get().onStartCommand(null, 0, 2);
		fix("120.1281,30.2829", 10);
		fix("120.1281,30.2829", 10);
		waitUntil(() -> "120.128000,30.283000".equals(journey("J0101").get("location").getAsString()));
		assertEquals("120.128000,30.283000", journey("J0101").get("location").getAsString());
	}

	public static class JourneyEvents {
		final List<Integer> seen = new ArrayList<>();

		public void onEvent(JourneyEvent e) {
			seen.add(e.index);
		}
	}

	static Object fieldOf(Object owner, String name) {
		try {
			return field(owner, name);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
