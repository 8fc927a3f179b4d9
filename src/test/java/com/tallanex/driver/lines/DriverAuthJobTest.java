/*
 * Walks a blank driver through the first verification form. The first page's banner leads to it,
 * text fields are set directly, and the date, colour and brand pickers are worked through their
 * own dialogs and screen. Robolectric only records started screens, so each one is started by hand
 * from the recorded intent, and the brand picker's result is handed back to the form with
 * receiveResult. A valid submit writes normalised values into the driver in server.state and moves
 * on to step 2; an incomplete one stops at the first missing field with a toast and writes
 * nothing.
 */
package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.info.CarBrandActivity;
import com.tallanex.driver.ui.info.DriverAuthActivity;
import com.tallanex.driver.ui.info.DriverAuthTwoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Driver verification, step 1 (the vehicle and ID form), as a new driver reaches it from the first page. */
public class DriverAuthJobTest extends LinesTest {

	@Test
	public void newDriverFillsTheFormAndGoesOnToThePhotos() throws Exception {
		// newDriver blanks the record in server.state before login, so the session's driver and
		// the banner both start from an unverified driver.
		newDriver();
		loginNoLine();
		MainActivity main = start(MainActivity.class, null);
		TextView banner = banner(main, "立即认证，开始赚钱");
		click(banner);
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		DriverAuthActivity form = start(DriverAuthActivity.class, shadowOf(main).getNextStartedActivity());

		type(form, R.id.driver_name_tv, "赵磊");
		// Lower-case and spaced entries are saved upper-cased with spaces dropped: area 浙 plus "b
		// 88888" becomes 浙B88888, and "en 2020 77" becomes EN202077.
		type(form, R.id.driver_idcard_num_tv, "33010219900101123x");
		type(form, R.id.driver_car_license_tv, "330100123456");
		type(form, R.id.driver_car_num_area_tv, "浙");
		type(form, R.id.driver_car_num_tv, "b 88888");
		type(form, R.id.driver_driving_license_tv, "en 2020 77");
		type(form, R.id.driver_driving_chassis_tv, "lsv 12345");

		// first licence date on the wheels
		click(form.findViewById(R.id.first_receive_date_tv));
		Dialog date = ShadowDialog.getLatestDialog();
		// The wheels are year, month and day in child order; 2012, 5 and 20 show as 2012-05-20,
		// with the month zero-padded.
		LinearLayout wheels = date.findViewById(R.id.timePicker1);
		((NumberPicker) wheels.getChildAt(0)).setValue(2012);
		((NumberPicker) wheels.getChildAt(1)).setValue(5);
		((NumberPicker) wheels.getChildAt(2)).setValue(20);
		click(date.findViewById(R.id.birthday_sure_tv));
		assertEquals("2012-05-20", text(form, R.id.first_receive_date_tv));
		assertFalse(date.isShowing());

		// colour from the list
		click(form.findViewById(R.id.car_color_tv));
		Dialog colours = ShadowDialog.getLatestDialog();
		ListView colourList = colours.findViewById(R.id.car_color_lv);
		// Row 2 of the colour list is chosen; the dialog closes itself on the choice.
		colourList.performItemClick(colourList.getAdapter().getView(2, null, colourList), 2, 2);
		assertEquals("银色", text(form, R.id.car_color_tv));
		assertFalse(colours.isShowing());

		// brand, then model, in the picker
		click(form.findViewById(R.id.car_brand_model_tv));
		Intent pick = shadowOf(form).getNextStartedActivity();
		CarBrandActivity brands = start(CarBrandActivity.class, pick);
		ExpandableListView brandList = brands.findViewById(R.id.car_brand_listview);
		waitUntil(() -> brandList.getExpandableListAdapter() != null);
		ExpandableListAdapter groups = brandList.getExpandableListAdapter();
		// Brands are grouped by initial letter, and the seeded set gives four groups.
		assertEquals(4, groups.getGroupCount()); // B, D, F, W
		assertEquals(2, groups.getChildrenCount(0)); // 别克, 本田
		// Counting ?, #, A, B, C, D from 0 puts row 5 on D, the second group, which the list then
		// selects.
		touchLetter(brands.findViewById(R.id.assort_view), 5); // "D"
		assertEquals(1, ExpandableListView.getPackedPositionGroup(brandList.getSelectedPosition()));
		View dazhong = groups.getChildView(1, 0, false, null, brandList);
		// performItemClick on an expandable list takes a flat position, so the child's packed
		// position is converted first.
		brandList.performItemClick(dazhong, brandList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		ListView models = brands.findViewById(R.id.car_model_lv);
		waitUntil(() -> models.getVisibility() == View.VISIBLE);
		assertEquals(2, models.getAdapter().getCount());
		models.performItemClick(models.getAdapter().getView(1, null, models), 1, 1);
		assertTrue(brands.isFinishing());
		// The picker finishes with a result that Robolectric does not deliver, so the test passes
		// it to the form by hand.
		shadowOf(form).receiveResult(pick, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
		assertEquals("大众威然", text(form, R.id.car_brand_model_tv));

		// Next sends the form and, once the server answers, finishes it and starts step 2.
		click(form.findViewById(R.id.next_bt));
		waitUntil(() -> form.isFinishing());
		assertEquals(DriverAuthTwoActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
		assertEquals("浙B88888", driver2().get("carNum").getAsString());
		assertEquals("33010219900101123X", driver2().get("idcardNum").getAsString());
		assertEquals("EN202077", driver2().get("engineNum").getAsString());
		assertEquals("LSV12345", driver2().get("vehicleIdenNum").getAsString());
		assertEquals("大众威然", driver2().get("carModel").getAsString());
		assertEquals("银色", driver2().get("carColor").getAsString());
		assertEquals("2012-05-20", driver2().get("certificateObtainDate").getAsString());
		// The name is also copied into the logged-in session's driver.
		assertEquals("赵磊", BaseApplication.getInstance().getLoginModel().driver.realName);
	}

	@Test
	public void formIsCheckedFieldByFieldBeforeAnythingIsSent() throws Exception {
		newDriver();
		loginNoLine();
		DriverAuthActivity form = start(DriverAuthActivity.class, new Intent(BaseApplication.getInstance(), DriverAuthActivity.class));
		// Each tap on next reports only the first problem in field order, so the fields are filled
		// one at a time to reach each check.
		next(form, "请输入真实姓名");
		type(form, R.id.driver_name_tv, "赵磊");
		next(form, "请输入身份证号");
		type(form, R.id.driver_idcard_num_tv, "330102199001011234");
		next(form, "请输入档案编号");
		type(form, R.id.driver_car_license_tv, "330100123456");
		next(form, "请输入初次领证日期");
		((TextView) form.findViewById(R.id.first_receive_date_tv)).setText("2012-05-20");
		next(form, "请输入车牌号");
		type(form, R.id.driver_car_num_tv, "B88888");
		next(form, "请输入车牌号"); // the area is needed too
		type(form, R.id.driver_car_num_area_tv, "浙");
		// With the area set, the five-character B8888 fails the length check that the
		// six-character B88888 passes.
		type(form, R.id.driver_car_num_tv, "B8888");
		next(form, "至少输入6个字母或者数字");
		type(form, R.id.driver_car_num_tv, "B88888");
		next(form, "请输入发动机号");
		type(form, R.id.driver_driving_license_tv, "EN202077");
		next(form, "请输入车架号");
		type(form, R.id.driver_driving_chassis_tv, "LSV12345");
		next(form, "请选择品牌型号");
		((TextView) form.findViewById(R.id.car_brand_model_tv)).setText("大众途安");
		next(form, "请选择车辆颜色");
		// realName still empty in server.state shows no request went out.
		assertEquals("", driver2().get("realName").getAsString());
		assertFalse(form.isFinishing());
	}

	private void next(Activity form, String toast) throws Exception {
		click(form.findViewById(R.id.next_bt));
		// Only the latest toast is compared, so a tap that shows no new toast would be checked
		// against the previous one.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger put down on the index strip at the given letter's row (its 28 rows: ?, #, A..Z). */
	private static void touchLetter(View strip, int row) {
		// Aims at the vertical middle of the row: row 5 on a 280-pixel strip gives y = 5.5 x 280 /
		// 28 = 55.
		float y = (row + 0.5f) * strip.getHeight() / 28f;
		long now = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
		strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, y, 0));
		// The looper is idled so any work the touch posted has run before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
