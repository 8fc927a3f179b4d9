/*
 * Covers adding, showing and clearing the logged-in user's spare contacts, and the checks a row
 * must pass before it can be saved. The list screen starts the edit screen, which edit() builds
 * directly. fill() picks a role and types a phone in one row, then the sure button saves to the
 * server's contacts list, which contactsOf counts. The first test pauses and resumes the list
 * screen's controller to get the saved contacts shown.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.SpareContactActivity;
import com.tallanex.driver.ui.SparecontactsEditActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The spare contacts (SpareContactActivity) and their editing (SparecontactsEditActivity). */
public class SpareContactsJobTest extends ProfilesTest {

	/**
	 * Settles after setup, so rows for contacts already saved are loaded before the test reads
	 * them.
	 */
	static SparecontactsEditActivity edit() throws InterruptedException {
		SparecontactsEditActivity edit = Robolectric.buildActivity(SparecontactsEditActivity.class).setup().get();
		settle();
		return edit;
	}

	/** Fills the edit row at index: the role picked from its panel and the phone typed. */
	static void fill(SparecontactsEditActivity edit, int index, int roleId, String phone) {
		// Tapping the name field shows the row's role panel, and the assert makes sure it is
		// visible before a role is clicked.
		View row = ((LinearLayout) edit.findViewById(R.id.contact_layout)).getChildAt(index);
		row.findViewById(R.id.contact_item_name_tv).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.contact_select_layout).getVisibility());
		row.findViewById(roleId).performClick();
		((EditText) row.findViewById(R.id.contact_item_number_ed)).setText(phone);
	}

	/**
	 * Counts the entries in the server's contacts list whose uid matches.
	 */
	int contactsOf(String uid) {
		int n = 0;
		for (com.google.gson.JsonElement e : server.state.getAsJsonArray("contacts")) {
			n += ((JsonObject) e).get("uid").getAsString().equals(uid) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void spareContactsAreAddedWithRolesAndShown() throws Exception {
		ActivityController<SpareContactActivity> c = Robolectric.buildActivity(SpareContactActivity.class).setup();
		SpareContactActivity spare = c.get();
		settle();
		// With no contacts saved, the tip is shown.
		assertEquals(View.VISIBLE, spare.findViewById(R.id.spare_tip_tv).getVisibility());
		tap(spare, R.id.contact_sure_img);
		assertEquals(SparecontactsEditActivity.class.getName(), nextClass(spare));

		SparecontactsEditActivity edit = edit();
		// Row 0 is there from the start; the add image appends row 1 before it is filled.
		fill(edit, 0, R.id.contact_item_mam_tv, "13900139009");
		tap(edit, R.id.contact_add_img);
		fill(edit, 1, R.id.contact_item_grandpa_tv, "13900139010");
		tap(edit, R.id.Sparecontact_sure_tv);
		settle();
		assertTrue(edit.isFinishing());
		assertEquals(2, contactsOf("10001"));

		// After the pause and resume, the list shows both saved contacts with their role labels
		// and phones.
		c.pause().resume();
		settle();
		ListView list = spare.findViewById(R.id.contact_listview);
		assertEquals(View.VISIBLE, spare.findViewById(R.id.spare_content_layout).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("妈妈", text(first, R.id.contact_item_name_tv));
		assertEquals("13900139009", text(first, R.id.contact_item_phone_tv));

		// The edit screen starts from the saved contacts; deleting them all and saving clears them.
		SparecontactsEditActivity again = edit();
		LinearLayout rows = again.findViewById(R.id.contact_layout);
		assertEquals(2, rows.getChildCount());
		assertEquals("爷爷", text(rows.getChildAt(1), R.id.contact_item_name_tv));
		// Row 1 is deleted before row 0, so each index still names an existing row when it is
		// clicked.
		rows.getChildAt(1).findViewById(R.id.contact_item_delete_img).performClick();
		rows.getChildAt(0).findViewById(R.id.contact_item_delete_img).performClick();
		// Saving with no rows left empties the user's contacts on the server.
		tap(again, R.id.Sparecontact_sure_tv);
		settle();
		assertEquals(0, contactsOf("10001"));
	}

	@Test
	public void aRowNeedsARoleAndAnElevenDigitPhone() throws Exception {
		SparecontactsEditActivity edit = edit();
		View row = ((LinearLayout) edit.findViewById(R.id.contact_layout)).getChildAt(0);
		((EditText) row.findViewById(R.id.contact_item_number_ed)).setText("13900139009");
		tap(edit, R.id.Sparecontact_sure_tv);
		assertEquals(edit.getString(R.string.spare_contact_phone_null), toast());

		// A 10-digit phone with a role is refused with the phone-error toast.
		fill(edit, 0, R.id.contact_item_dad_tv, "1390013900");
		tap(edit, R.id.Sparecontact_sure_tv);
		assertEquals(edit.getString(R.string.spare_phone_error), toast());

		// With the only row deleted, saving asks for a contact to be added; nothing reaches the
		// server and the screen stays open.
		row.findViewById(R.id.contact_item_delete_img).performClick();
		tap(edit, R.id.Sparecontact_sure_tv);
		assertEquals(edit.getString(R.string.spare_contact_add), toast());
		settle();
		assertEquals(0, contactsOf("10001"));
		assertFalse(edit.isFinishing());
	}
}
