/*
 * Runs one navigation session from the trip screen. With J0101 already begun, tapping its row
 * shows the trip fragment. The navigation button refuses with a toast while there is no position.
 * Once the location service runs and a fix arrives through TripJobTest.fix, it offers the trip's
 * four stops. Picking the second stop launches GPSNaviActivity with start and end coordinates. The
 * test checks the spoken opening, then that the navigation's stream publishes while the journey
 * wants video and stops once needVideoFlag is 0, and finally that going back closes the screen and
 * shuts speech down.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.tallanex.driver.R;
import com.tallanex.driver.service.GetBusLocationService;
import com.tallanex.driver.ui.bus.GPSNaviActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class NaviJobTest extends TripTestBase {

	@Test
	public void navigateToAStopWithSpokenGuidanceAndTheNavigationsOwnStream() throws Exception {
		journey("J0101").addProperty("beginFlag", 1);
		Fragment journeys = startMain("BusJourneyFragment");
		row(journeyList(journeys), 0).findViewById(R.id.journey_operate_iv).performClick();
		Fragment trip = child("busOnWayFragment");
		// Grants the permission set that TripJobTest uses, so the service can take position fixes.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(TripJobTest.PERMISSIONS);

		// no position yet
		trip.getView().findViewById(R.id.start_navi_tv).performClick();
		assertEquals("定位中请稍后开启", ShadowToast.getTextOfLatestToast());
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The service the trip started only exists as an intent, so it is built here and given a
		// start command with flags 0 and startId 1.
		GetBusLocationService service = Robolectric.buildService(GetBusLocationService.class, start).create().startCommand(0, 1).get();
		TripJobTest.fix("120.1320,30.2780", 10);

		// the trip's stop list, then navigation from here to the second stop
		trip.getView().findViewById(R.id.start_navi_tv).performClick();
		Dialog stops = ShadowDialog.getLatestDialog();
		ListView names = stops.findViewById(R.id.station_lv);
		assertEquals(4, names.getAdapter().getCount());
		names.performItemClick(null, 1, 1);
		Intent navi = shadowOf(main).getNextStartedActivity();
		assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
		// The start is the fix with trailing zeros dropped: "120.1320,30.2780" becomes
		// "120.132,30.278".
		assertEquals("120.132,30.278", navi.getStringExtra("startL"));
		// The end is the second stop's coordinates as stored, with their zeros kept.
		assertEquals("120.1280,30.2830", navi.getStringExtra("endL"));

		// Makes the speech engine report Chinese as available.
		ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
		ActivityController<GPSNaviActivity> controller = Robolectric.buildActivity(GPSNaviActivity.class, navi).setup();
		GPSNaviActivity screen = controller.get();
		waitWithClock(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null
				&& shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText() != null);
		String spoken = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
		// The announced distance must be from 600 to 699 meters.
		assertTrue(spoken, spoken.matches("开始导航，全程约6\\d\\d米"));

		// the next report (video wanted for this journey) gives the navigation's stream the server's push URL
		MediaStreamingManager camera = field(screen, "mStreamingManager");
		// Keeps feeding the given fix until the server's stored location for J0101 reads the
		// expected six-decimal string.
		TripJobTest.fixesUntil("120.1300,30.2800", () -> "120.132000,30.278000".equals(journey("J0101").get("location").getAsString()));
		waitWithClock(() -> "rtmp://localhost:1935/live/jour-J0101".equals(camera.getPublishedUrl()));
		assertEquals("rtmp://localhost:1935/live/jour-J0101", camera.getPublishedUrl());
		// no video wanted any more: the stream stops
		journey("J0101").addProperty("needVideoFlag", 0);
		// With video no longer wanted, the next report must stop the stream, so publishing ends
		// and the URL reads null.
		TripJobTest.fixesUntil("120.1281,30.2829", () -> "120.128000,30.283000".equals(journey("J0101").get("location").getAsString()));
		waitWithClock(() -> camera.getPublishedUrl() == null);
		assertNull(camera.getPublishedUrl());

		// back from the navigation: the screen closes, speech ends
		screen.onNaviBackClick();
		assertTrue(screen.isFinishing());
		// The click only marks the activity finishing, so the controller drives pause, stop and
		// destroy before the test checks the speech engine's shutdown.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
	}
}
