/*
 * Drives the side-menu profile screens under Robolectric, using helpers inherited from LinesTest
 * (loginNoLine, start, click, waitUntil, driver2) and the driver record that driver2() reads on
 * the server side. The avatar test picks the camera and then the gallery from the upload dialog.
 * After each pick it waits for the new image URL to reach both the server record and the session's
 * driver. The info test reopens its screen after each change to appStatus. The address tests fill
 * FedGeocoder's static place list before searching, so the result rows come from that list and
 * every query is recorded in asked.
 */
package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PoiEvent;
import com.tallanex.driver.trip.MediaScanner;
import com.tallanex.driver.ui.MyInfoActivity;
import com.tallanex.driver.ui.SearchAddressActivity;
import com.tallanex.driver.ui.UploadAvatarActivity;
import com.tallanex.driver.ui.info.ComAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Avatar, my info, common address and the address search, from the side menu. */
@Config(shadows = ProfileJobTest.FedGeocoder.class)
public class ProfileJobTest extends LinesTest {

	/**
	 * The device's geocoder, fed by the test. The AMap search stand-in makes its own Geocoder for each look-up, and
	 * Robolectric's ShadowGeocoder keeps the results it is given per instance, so it can't be fed from here.
	 */
	@Implements(Geocoder.class)
	public static class FedGeocoder {
		/**
		 * Places handed to every look-up, in order. The list is static and outlives a test, so
		 * each test that searches clears and refills it before the search starts.
		 */
		static final List<Address> places = new ArrayList<>();
		/**
		 * Every name queried, in call order. It is never cleared, so tests read only its last
		 * entry or compare its size before and after a step.
		 */
		static final List<String> asked = new ArrayList<>();

		/**
		 * Reports a geocoder as available, so code that checks Geocoder.isPresent() goes on to
		 * query it.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Answers synchronously on the calling thread: it records the query and hands the listener
		 * a copy of places, so clearing places later does not change a result already delivered.
		 * The max argument is ignored, so every fed place comes back.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			asked.add(name);
			listener.onGeocode(new ArrayList<>(places));
		}
	}

	@Test
	public void newAvatarFromTheCameraThenTheGallery() throws Exception {
		// appStatus 3 is set on the server record before login, so the logged-in driver may still
		// change the avatar; the end of this test shows that appStatus 2 hides the upload button.
		driver2().addProperty("appStatus", 3);
		loginNoLine();
		MainActivity main = start(MainActivity.class, null);
		click(main.findViewById(R.id.info_head_img));
		UploadAvatarActivity avatar = start(UploadAvatarActivity.class, shadowOf(main).getNextStartedActivity());
		// The camera path needs mounted external storage, the camera and storage permissions, and
		// a MediaStore provider registered under its authority, all in place before the first
		// choice is made.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		choose(avatar, 0); // 拍照
		shootWithCamera(avatar);
		// uploaded() waits for the URL to change, so it must follow the pick that starts an
		// upload; the gallery check compares against the URL the camera upload left behind.
		uploaded();
		choose(avatar, 1); // 从相册选择
		pickFromGallery(avatar, new File(avatar.getCacheDir(), "me.png"));
		uploaded();

		// a verified driver's avatar is fixed
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 2;
		// A new screen is started after appStatus is set to 2 in the session, so the visibility
		// checked is the one it shows for a verified driver.
		avatar = start(UploadAvatarActivity.class, new Intent(main, UploadAvatarActivity.class));
		assertEquals(View.GONE, avatar.findViewById(R.id.parent_upload_head_btn).getVisibility());
	}

	@Test
	public void myInfoMasksThePhoneAndNamesTheStatus() throws Exception {
		loginNoLine();
		MyInfoActivity info = start(MyInfoActivity.class, new Intent(BaseApplication.getInstance(), MyInfoActivity.class));
		// The phone keeps its first three and last four digits with the middle four starred, as in
		// 139****9000.
		assertEquals("139****9000", text(info, R.id.info_phone_tv));
		assertEquals("已认证", text(info, R.id.head_status_tv));
		assertEquals("李明", text(info, R.id.info_real_name_tv));
		assertEquals("浙A67890", text(info, R.id.car_num_tv));
		// Each status check reopens the screen after changing appStatus in the session: 1 shows
		// the in-progress label and 3 the unverified one.
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 1;
		info = start(MyInfoActivity.class, new Intent(BaseApplication.getInstance(), MyInfoActivity.class));
		assertEquals("认证中", text(info, R.id.head_status_tv));
		BaseApplication.getInstance().getLoginModel().driver.appStatus = 3;
		info = start(MyInfoActivity.class, new Intent(BaseApplication.getInstance(), MyInfoActivity.class));
		assertEquals("未认证", text(info, R.id.head_status_tv));
	}

	@Test
	public void homeAddressChangedFromCommonAddresses() throws Exception {
		FedGeocoder.places.clear();
		// Two places are fed, so the result list below must have exactly two rows, and row 0 is
		// the first one added.
		FedGeocoder.places.add(place("西湖文化广场", 30.2770, 120.1650));
		FedGeocoder.places.add(place("西湖银泰", 30.2560, 120.1620));
		loginNoLine();
		MainActivity main = start(MainActivity.class, null);
		ListView menu = main.findViewById(R.id.fragment_me_v3_listview);
		// Position 2 of the side-menu list is the common-address entry; getView builds a row so
		// performItemClick has a view to pass to the listener.
		menu.performItemClick(menu.getAdapter().getView(2, null, menu), 2, 2); // 常用地址
		ComAddressActivity addresses = start(ComAddressActivity.class, shadowOf(main).getNextStartedActivity());
		ListView rows = addresses.findViewById(R.id.address_listview);
		View home = rows.getAdapter().getView(0, null, rows);
		// Row 0 is the home address, and it shows the address the server record holds before the
		// change.
		assertEquals("居住地址：杭州市上城区庆春路118号", ((TextView) home.findViewById(R.id.com_address_name_tv)).getText().toString());
		click(home.findViewById(R.id.com_address_modify_iv));
		SearchAddressActivity search = start(SearchAddressActivity.class, shadowOf(addresses).getNextStartedActivity());
		assertEquals(search.getString(R.string.search_address), ((EditText) search.findViewById(R.id.search_address_et)).getHint().toString());

		// Saving before any place is picked is refused with a toast.
		click(search.findViewById(R.id.activity_search_save_tv));
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		((EditText) search.findViewById(R.id.search_address_et)).setText("西湖");
		ListView found = search.findViewById(R.id.search_address_listview);
		// Typing starts an asynchronous search; the wait ends once the result list has an adapter
		// and is shown.
		waitUntil(() -> found.getAdapter() != null && found.getVisibility() == View.VISIBLE);
		// The query only has to end with the typed text, since the search may put text before it.
		assertTrue(FedGeocoder.asked.get(FedGeocoder.asked.size() - 1).endsWith("西湖"));
		assertEquals(2, found.getAdapter().getCount());
		// Picking row 0 copies that place's feature name into the field and hides the list.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertEquals("西湖文化广场", ((EditText) search.findViewById(R.id.search_address_et)).getText().toString());
		// Putting the picked name in the field changes its text as typing would; running the main
		// looper dry and comparing the query count shows that no new search was started.
		int asked = FedGeocoder.asked.size();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(asked, FedGeocoder.asked.size()); // the picked name put in the field is no new search
		assertEquals(View.GONE, found.getVisibility());

		click(search.findViewById(R.id.activity_search_save_tv));
		// Saving is asynchronous, so the toast and the server fields are only checked once the
		// screen is finishing.
		waitUntil(() -> search.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("西湖文化广场", driver2().get("address").getAsString());
		// addressX holds the longitude and addressY the latitude of the picked place, which was
		// fed as place(name, 30.2770, 120.1650).
		assertEquals(120.165, driver2().get("addressX").getAsDouble(), 1e-6);
		assertEquals(30.277, driver2().get("addressY").getAsDouble(), 1e-6);
		assertEquals("西湖文化广场", BaseApplication.getInstance().getLoginModel().driver.address);
	}

	@Test
	public void schoolSearchAndAddModeHandTheirTypeOn() throws Exception {
		FedGeocoder.places.clear();
		FedGeocoder.places.add(place("杭州市天长小学", 30.2600, 120.1750));
		loginNoLine();
		// the child profile's school search (type 2)
		SearchAddressActivity search = start(SearchAddressActivity.class,
				new Intent(BaseApplication.getInstance(), SearchAddressActivity.class).putExtra("type", 2));
		// Type 2 switches the hint and the empty-save toast to the school wording.
		assertEquals(search.getString(R.string.child_school), ((EditText) search.findViewById(R.id.search_address_et)).getHint().toString());
		click(search.findViewById(R.id.activity_search_save_tv));
		assertEquals("请选择学校", ShadowToast.getTextOfLatestToast());
		// The listener is registered only around the pick and the save, and it is removed in
		// finally because EventBusHelper's instance outlives the test.
		PoiListener listener = new PoiListener();
		List<PoiEvent> heard = listener.heard;
		EventBusHelper.getInstance().register(listener);
		try {
			((EditText) search.findViewById(R.id.search_address_et)).setText("天长");
			ListView found = search.findViewById(R.id.search_address_listview);
			waitUntil(() -> found.getAdapter() != null);
			found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
			click(search.findViewById(R.id.activity_search_save_tv));
			assertTrue(search.isFinishing());
			// Exactly one PoiEvent is posted. Its index repeats the type extra 2, and its poi
			// carries the picked place's name as title.
			assertEquals(1, heard.size());
			assertEquals(2, heard.get(0).index.intValue());
			assertEquals("杭州市天长小学", heard.get(0).poi.getTitle());
		} finally {
			EventBusHelper.getInstance().unregister(listener);
		}
		// The server keeps the address the home row showed before it was changed, so a type 2 save
		// posts the event but updates no record.
		assertEquals("杭州市上城区庆春路118号", driver2().get("address").getAsString()); // add mode sends nothing
	}

	/**
	 * Opens the upload dialog and clicks list entry item of the latest AlertDialog; 0 takes a
	 * photo and 1 picks from the gallery, as the calls above mark.
	 */
	private static void choose(UploadAvatarActivity avatar, int item) {
		click(avatar.findViewById(R.id.parent_upload_head_btn));
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		choices.performItemClick(choices.getAdapter().getView(item, null, choices), item, item);
	}

	/** The new avatar reaches the stand-in and the session's driver. */
	private void uploaded() throws InterruptedException {
		// The URL is read before waiting, so the wait ends only when the pending upload replaces
		// it. The session's URL must then equal the server's userImgUrl, which must lie under the
		// base URL's files/ path.
		String before = BaseApplication.getInstance().getLoginModel().driver.userImgUrl;
		waitUntil(() -> !before.equals(BaseApplication.getInstance().getLoginModel().driver.userImgUrl));
		assertEquals(driver2().get("userImgUrl").getAsString(), BaseApplication.getInstance().getLoginModel().driver.userImgUrl);
		assertTrue(driver2().get("userImgUrl").getAsString().startsWith(com.tallanex.driver.config.ApiUrls.BASE_URL + "files/"));
	}

	/** A screen waiting for the picked place, as the child and first-run profiles do. */
	public static class PoiListener {
		/**
		 * Every PoiEvent delivered while this listener is registered, in arrival order.
		 */
		final List<PoiEvent> heard = new ArrayList<>();

		/**
		 * Called for each PoiEvent posted while this listener is registered with EventBusHelper.
		 */
		public void onEvent(PoiEvent event) {
			heard.add(event);
		}
	}

	/**
	 * Builds an Address whose feature name is the name that reaches the search field and the
	 * server. Latitude comes before longitude in the arguments, so place(name, 30.2770, 120.1650)
	 * lies at longitude 120.1650.
	 */
	private static Address place(String name, double lat, double lng) {
		Address address = new Address(Locale.CHINA);
		address.setFeatureName(name);
		address.setAddressLine(0, "浙江省杭州市" + name);
		address.setAdminArea("浙江省");
		address.setLocality("杭州市");
		address.setLatitude(lat);
		address.setLongitude(lng);
		return address;
	}

	/**
	 * Returns the text of the TextView with the given id; a view of another type fails with a
	 * ClassCastException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
