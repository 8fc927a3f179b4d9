/*
 * Opens PassengerActivity directly, with the extras a stop row passes: journey J0101 and a stop
 * id. For stop S101 it reads the first child's name and class, the first contact's name and phone,
 * and the weekly pick-up and drop-off times. For the unknown stop S999 it expects the server's
 * message in a dialog and an empty child list. text reads the text of a TextView found under a
 * root view.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.ui.info.PassengerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PassengerJobTest extends TripTestBase {

	/** As the stop rows start it: the journey and the passenger's stop. */
	PassengerActivity open(String stopId) throws Exception {
		login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PassengerActivity.class)
				.putExtra("jourId", "J0101").putExtra("stopId", stopId);
		return Robolectric.buildActivity(PassengerActivity.class, intent).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void aStopsChildrenContactAndWeeklyTimes() throws Exception {
		PassengerActivity screen = open("S101");
		ListView children = screen.findViewById(R.id.child_listview);
		waitUntil(() -> children.getAdapter().getCount() > 0);
		// Row 0 is built straight from the adapter, with no recycled view, so its text views can
		// be read.
		View child = children.getAdapter().getView(0, null, children);
		assertEquals("姓名：张小宇", text(child, R.id.child_name_tv));
		assertEquals("班级：三年级2班", text(child, R.id.child_class_tv));
		ListView contacts = screen.findViewById(R.id.contact_listview);
		View contact = contacts.getAdapter().getView(0, null, contacts);
		assertEquals("妈妈", text(contact, R.id.contact_item_name_tv));
		assertEquals("13911110001", text(contact, R.id.contact_item_phone_tv));
		// The weekly times sit in the activity's own layout, not in a list row, so they are looked
		// up from the window's decor view. Monday and Friday have the same pick-up time.
		assertEquals("07:05", text(screen.getWindow().getDecorView(), R.id.enter_week_1_tv));
		assertEquals("07:05", text(screen.getWindow().getDecorView(), R.id.enter_week_5_tv));
		assertEquals("16:50", text(screen.getWindow().getDecorView(), R.id.leave_week_3_tv));
	}

	@Test
	public void anUnknownStopShowsTheServersAnswer() throws Exception {
		PassengerActivity screen = open("S999");
		// Waits on the shared dialog reader from CheckInJobTest, which returns null until a dialog
		// with content text exists.
		waitUntil(() -> "站点不存在".equals(CheckInJobTest.dialogText()));
		assertEquals("站点不存在", CheckInJobTest.dialogText());
		assertEquals(0, ((ListView) screen.findViewById(R.id.child_listview)).getAdapter().getCount());
	}
}
