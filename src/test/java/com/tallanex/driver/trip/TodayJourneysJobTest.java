/*
 * Exercises the driver's journey list through TripTestBase helpers: startMain logs in, builds the
 * main screen and waits for the journeys child, journeyList waits until rows arrive, and row
 * inflates one row from the adapter. The first test checks the two date tabs, today's rows and
 * stops, the passenger screen opened from a stop avatar, and switching between days. The second
 * test changes either the server's journey state before the screen starts, or the fragment's own
 * displayed list after it starts, and checks that the operate button is then off and opens
 * nothing.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.ui.info.PassengerActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class TodayJourneysJobTest extends TripTestBase {

	@Test
	public void todaysAndTomorrowsJourneysWithTheirStopsAndPassengers() throws Exception {
		Fragment journeys = startMain("BusJourneyFragment");
		ListView list = journeyList(journeys);
		TextView left = journeys.getView().findViewById(R.id.journey_date_left_tv);
		TextView right = journeys.getView().findViewById(R.id.journey_date_right_tv);
		// Both tabs are compared with LocalDate.now() in the same month-day pattern rather than
		// fixed text, so the test holds on any run day.
		DateTimeFormatter label = DateTimeFormatter.ofPattern("MM-dd");
		assertEquals(LocalDate.now().format(label), left.getText().toString());
		assertEquals(LocalDate.now().plusDays(1).format(label), right.getText().toString());

		// today: to school in the morning, from school in the afternoon; 3 pick-ups and the school each
		assertEquals(2, list.getAdapter().getCount());
		View morning = row(list, 0);
		assertEquals("上学", ((TextView) morning.findViewById(R.id.journey_type_tv)).getText().toString());
		// Selected marks the journey as operable: it is today's, not started, and belongs to this
		// driver. The second test checks the unselected cases.
		assertTrue(morning.findViewById(R.id.journey_operate_iv).isSelected());
		ListView stops = morning.findViewById(R.id.address_lv);
		assertEquals(4, stops.getAdapter().getCount());
		// A null convertView makes the adapter inflate a fresh stop view, so the check does not
		// depend on recycled rows.
		View firstStop = stops.getAdapter().getView(0, null, stops);
		assertEquals("文三路公交站", ((TextView) firstStop.findViewById(R.id.jour_station_name_tv)).getText().toString());
		assertEquals("07:05", ((TextView) firstStop.findViewById(R.id.jour_station_time_tv)).getText().toString());

		// a passenger's avatar opens the passenger screen for this journey and stop; the school's does nothing
		firstStop.findViewById(R.id.jour_station_iv).performClick();
		// getNextStartedActivity consumes the intent, so the assertNull below sees only what the
		// school's click started.
		Intent passenger = shadowOf(main).getNextStartedActivity();
		assertEquals(PassengerActivity.class.getName(), passenger.getComponent().getClassName());
		assertEquals("J0101", passenger.getStringExtra("jourId"));
		assertEquals("S101", passenger.getStringExtra("stopId"));
		// Index 3 is the last stop, the school, which has no passenger behind it.
		stops.getAdapter().getView(3, null, stops).findViewById(R.id.jour_station_iv).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// The same ListView serves both days, so list stays valid and item 0's jourId tells which
		// day's journeys are loaded.
		right.performClick();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("J0201", ((JourneyV3Model) list.getAdapter().getItem(0)).jourId);
		left.performClick();
		assertEquals("J0101", ((JourneyV3Model) list.getAdapter().getItem(0)).jourId);
	}

	@Test
	public void onlyTheJourneysOwnDriverMayOperateANotStartedJourney() throws Exception {
		// Both flags are set on the server's journey before startMain, so the list loads J0102
		// already finished.
		journey("J0102").addProperty("finishFlag", 1);
		journey("J0102").addProperty("beginFlag", 1);
		Fragment journeys = startMain("BusJourneyFragment");
		ListView list = journeyList(journeys);
		// a finished journey offers nothing to do
		View done = row(list, 1);
		assertFalse(done.findViewById(R.id.journey_operate_iv).isSelected());
		done.findViewById(R.id.journey_operate_iv).performClick();
		// Runs pending main-looper tasks, so any start posted by the click would be recorded
		// before the assertNull.
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());

		// a journey of another driver (as a list shared with a second driver would show it)
		List<JourneyV3Model> shown = field(journeys, "displayedJourneys");
		shown.get(0).driverId = "10002";
		View other = row(list, 0);
		assertFalse(other.findViewById(R.id.journey_operate_iv).isSelected());
		other.findViewById(R.id.journey_operate_iv).performClick();
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
