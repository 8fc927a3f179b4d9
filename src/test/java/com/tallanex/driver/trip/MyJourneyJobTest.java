/*
 * Follows a driver through the my-journeys screen. open logs in, builds MainActivity, taps the
 * second row of the side menu and builds MyJourneyActivity from the intent that tap starts. The
 * test waits for the running status and the four stop rows, then ends the journey on the first
 * date the picker dialog offers. It checks that the server recorded that date as a line
 * application's endTm, then opens the history screen and checks the count and the newest entry.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.route.HistoryJourneyActivity;
import com.tallanex.driver.ui.route.MyJourneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;

public class MyJourneyJobTest extends TripTestBase {

	/** My journeys, from the drawer's second row. */
	MyJourneyActivity open() throws Exception {
		login();
		// Reassigns the base class's shared main, so the shadowOf(main) call below reads this
		// instance.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = main.findViewById(R.id.fragment_me_v3_listview);
		// Clicks position 1 with id 1 and a null view.
		menu.performItemClick(null, 1, 1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Resolving through the package manager checks which activity the intent actually reaches,
		// even if it names no component.
		assertEquals(MyJourneyActivity.class.getName(), main.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return Robolectric.buildActivity(MyJourneyActivity.class, intent).setup().get();
	}

	@Test
	public void currentJourneyEndOnAChosenDateAndHistory() throws Exception {
		MyJourneyActivity screen = open();
		TextView status = screen.findViewById(R.id.route_status_tv);
		waitUntil(() -> "运行中...".equals(status.getText().toString()));
		assertEquals("运行中...", status.getText().toString());
		assertEquals(4, ((ListView) screen.findViewById(R.id.address_lv)).getAdapter().getCount());

		// end serving the line on the first offered date (the next school day)
		screen.findViewById(R.id.end_journey_iv).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.date_gridview) != null);
		Dialog dates = ShadowDialog.getLatestDialog();
		GridView grid = dates.findViewById(R.id.date_gridview);
		// The first offered date is tomorrow, moved past weekends: run on a Friday, tomorrow is a
		// Saturday, so the loop moves on to Monday.
		LocalDate first = LocalDate.now().plusDays(1);
		while (first.getDayOfWeek() == DayOfWeek.SATURDAY || first.getDayOfWeek() == DayOfWeek.SUNDAY) {
			first = first.plusDays(1);
		}
		// Cell 0 is built through the adapter. Its label joins plain ints, so month 3, day 7 reads
		// 3月7日, without zero padding.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(first.getMonthValue() + "月" + first.getDayOfMonth() + "日",
				((TextView) cell.findViewById(R.id.grade_item_name_tv)).getText().toString());
		grid.performItemClick(cell, 0, 0);
		waitUntil(screen::isFinishing);
		assertEquals("终止行程成功", ShadowToast.getTextOfLatestToast());
		String endTm = null;
		// Keeps the endTm of the last application that has one, in array order.
		for (JsonElement a : server.state.getAsJsonArray("lineApplies")) {
			if (a.getAsJsonObject().has("endTm")) {
				endTm = a.getAsJsonObject().get("endTm").getAsString();
			}
		}
		// LocalDate.toString gives the ISO form yyyy-MM-dd, the form the server is expected to
		// store.
		assertEquals(first.toString(), endTm);

		// history: the finished journeys, the latest first
		screen.findViewById(R.id.title_right_tv).performClick();
		HistoryJourneyActivity history = Robolectric.buildActivity(HistoryJourneyActivity.class,
				shadowOf(screen).getNextStartedActivity()).setup().get();
		ListView list = history.findViewById(R.id.history_journey_lv);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		// Two finished journeys. Row 0 is the newest, and its date text ends with the time of day.
		assertEquals(2, list.getAdapter().getCount());
		View latest = list.getAdapter().getView(0, null, list);
		assertEquals("放学", ((TextView) latest.findViewById(R.id.journey_type_tv)).getText().toString());
		assertEquals("已完成", ((TextView) latest.findViewById(R.id.his_jour_status_tv)).getText().toString());
		assertTrue(((TextView) latest.findViewById(R.id.his_jour_date_tv)).getText().toString().endsWith(" 16:52:30"));
	}
}
