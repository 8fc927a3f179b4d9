/*
 * Runs the child profile screen under Robolectric against the server state kept by ProfilesTest,
 * reading saved rows with row(). Each test opens the screen through open(), which stores its
 * controller in screen so close() can tear it down after the test. Address fields go through
 * searchPlace(), which drives a real search screen but puts a single result row in its list. The
 * dialog pickers go through pickFromDialog(). The first test edits every field and checks the
 * saved children row and the hand-off to the parent profile; the second checks the prompts for
 * missing fields and that an unknown school is not kept.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.PoiAdapter;
import com.tallanex.driver.ui.ChildInfoActivity;
import com.tallanex.driver.ui.ParentInfoActivity;
import com.tallanex.driver.ui.SearchAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/** The child profile (ChildInfoActivity), opened from the settings with flag "check_info". */
public class ChildInfoJobTest extends ProfilesTest {

	/**
	 * Controller of the screen opened last; each test must call open() before close() runs.
	 */
	ActivityController<ChildInfoActivity> screen;

	@After
	public void close() {
		screen.pause().stop().destroy();
	}

	/**
	 * flag "check_info" loads the saved child into the form, while null leaves it empty; settle()
	 * lets that load finish before the screen is returned.
	 */
	ChildInfoActivity open(String flag) throws InterruptedException {
		screen = Robolectric.buildActivity(ChildInfoActivity.class,
				new Intent(BaseApplication.getInstance(), ChildInfoActivity.class).putExtra("flag", flag)).setup();
		settle();
		return screen.get();
	}

	/** Taps an address field, picks the place titled title in the search screen it opens, and returns that screen's hint. */
	static String searchPlace(ChildInfoActivity child, int field, String title) throws InterruptedException {
		tap(child, field);
		// The search screen is built from the intent the child screen has just started.
		ActivityController<SearchAddressActivity> c = Robolectric.buildActivity(SearchAddressActivity.class, next(child)).setup();
		ListView places = c.get().findViewById(R.id.search_address_listview);
		// The list's adapter is replaced by one row at latitude 31.18, longitude 121.43 with the
		// given title, so the pick does not wait on a geocoder.
		places.setAdapter(new PoiAdapter(c.get(), Collections.singletonList(new PoiItem(new LatLonPoint(31.18, 121.43), title, ""))));
		tapItem(places, 0);
		tap(c.get(), R.id.activity_search_save_tv);
		// The hint tells which search mode the field opened. It is read before the screen is
		// destroyed, and the settle() that follows lets the child screen act on the picked place.
		String hint = ((EditText) c.get().findViewById(R.id.search_address_et)).getHint().toString();
		c.pause().stop().destroy();
		settle();
		return hint;
	}

	/**
	 * Taps the row at position in the list with id listId inside the dialog that dialog() returns.
	 */
	static void pickFromDialog(int listId, int position) {
		tapItem((ListView) dialog().findViewById(listId), position);
	}

	@Test
	public void theChildsProfileIsEditedWithDistrictsSchoolAddressGradeAndBirthday() throws Exception {
		ChildInfoActivity child = open("check_info");
		assertEquals("小宇", text(child, R.id.childinfo_xiaoming_ed));
		assertEquals("上海市实验小学", text(child, R.id.childinfo_school_ed));

		// The school moves to Beijing: province, then the first city's counties, then a county.
		tap(child, R.id.childinfo_school_address_tv);
		// Province row 1, then county row 1 of the first city, with a settle() between so the
		// county list can load. The field joins province, city and county, giving 北京市北京市海淀区.
		pickFromDialog(R.id.districts_sheng_listview, 1);
		settle();
		pickFromDialog(R.id.districts_xian_listview, 1);
		assertEquals("北京市北京市海淀区", text(child, R.id.childinfo_school_address_tv));

		assertEquals(child.getString(R.string.child_school), searchPlace(child, R.id.childinfo_school_ed, "海淀实验"));
		// After a school search the screen shows its own list of matching schools; the first row
		// fills the field with the full name and the list is hidden.
		tapItem((ListView) child.findViewById(R.id.childinfo_school_listview), 0);
		assertEquals("北京市海淀实验小学", text(child, R.id.childinfo_school_ed));
		assertEquals(View.GONE, child.findViewById(R.id.childinfo_school_listview).getVisibility());

		assertEquals(child.getString(R.string.search_address), searchPlace(child, R.id.childinfo_address_xq_ed, "虹梅路"));
		tapItem((ListView) child.findViewById(R.id.address_listview), 0);
		assertEquals("徐汇区虹梅路1535号", text(child, R.id.childinfo_address_xq_ed));
		assertEquals(View.GONE, child.findViewById(R.id.address_listview).getVisibility());

		tap(child, R.id.childinfo_grade_ed);
		settle();
		// Grade row 2 shows the third grade and is saved as grade_id "3", one above its position.
		pickFromDialog(R.id.grade_listview, 2);
		assertEquals("三年级", text(child, R.id.childinfo_grade_ed));

		tap(child, R.id.childinfo_birthday_ed);
		dialog().findViewById(R.id.birthday_sure_tv).performClick();
		// The date dialog is confirmed unchanged, so it holds today's date. Calendar.MONTH counts
		// from 0, hence the +1, and month and day are zero-padded in the yyyy-MM-dd form.
		Calendar now = Calendar.getInstance();
		String today = String.format(Locale.US, "%d-%02d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
				now.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, text(child, R.id.childinfo_birthday_ed));

		tap(child, R.id.childinfo_sure_btn);
		settle();
		// school_id and school_district_id come from the picked school and county, while the
		// address, grade and birthday are those shown on the form.
		JsonObject saved = row("children", "uid", "10001");
		assertEquals("3", saved.get("school_id").getAsString());
		assertEquals("110108", saved.get("school_district_id").getAsString());
		assertEquals("徐汇区虹梅路1535号", saved.get("address").getAsString());
		assertEquals("3", saved.get("grade_id").getAsString());
		assertEquals(today, saved.get("birthday").getAsString());
		// A successful save opens the parent profile in modify mode and finishes the child screen.
		Intent parent = next(child);
		assertEquals(ParentInfoActivity.class.getName(), parent.getComponent().getClassName());
		assertEquals("modify", parent.getStringExtra("flag"));
		assertTrue(child.isFinishing());
	}

	@Test
	public void theFormAsksForWhatIsMissingAndAnUnknownSchoolIsNotTaken() throws Exception {
		// With no flag the form is empty. The grade can't be chosen before a school, nor the
		// detailed address before a district, and neither tap starts another screen.
		ChildInfoActivity empty = open(null);
		tap(empty, R.id.childinfo_grade_ed);
		assertEquals(empty.getString(R.string.childinfo_school_not_null), toast());
		tap(empty, R.id.childinfo_address_xq_ed);
		assertEquals(empty.getString(R.string.childinfo_select_address), toast());
		assertNull(next(empty));
		tap(empty, R.id.childinfo_sure_btn);
		assertEquals(empty.getString(R.string.childinfo_add_info_complete), toast());
		// The empty screen is closed here because open() below replaces screen, which close() then
		// tears down.
		screen.pause().stop().destroy();

		ChildInfoActivity child = open("check_info");
		// A name with no matching school gives the select-again toast and leaves the school list
		// hidden.
		searchPlace(child, R.id.childinfo_school_ed, "第一中学");
		assertEquals(child.getString(R.string.childinfo_again_select_school), toast());
		assertEquals(View.GONE, child.findViewById(R.id.childinfo_school_listview).getVisibility());
		((EditText) child.findViewById(R.id.childinfo_xiaoming_ed)).setText("");
		tap(child, R.id.childinfo_sure_btn);
		assertEquals(child.getString(R.string.childinfo_add_info_complete), toast());
		settle();
		assertEquals("小宇", row("children", "uid", "10001").get("let_name").getAsString());
	}
}
