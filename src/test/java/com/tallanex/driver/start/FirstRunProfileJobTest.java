/*
 * Drives the first-run profile screen end to end against the server state. The seeded driver's
 * address and avatar are blanked first, so each press of the confirm button shows the toast for
 * the next missing field until both are filled. The avatar goes gallery pick, crop, then upload;
 * it counts as done once the server record and the logged-in model agree on the image URL. The
 * address comes from the search screen, whose geocoder lookups the PlaceSearch shadow answers.
 * Only then does confirm finish the screen, start MainActivity and write the address and longitude
 * to the server record.
 */
package com.tallanex.driver.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.ui.SearchAddressActivity;
import com.tallanex.driver.ui.UserInfoInitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

/** First-run profile: an avatar uploaded to the server and a home address found by search, then the main screen. */
@Config(shadows = FirstRunProfileJobTest.PlaceSearch.class)
public class FirstRunProfileJobTest extends ServerTest {

	/** The geocoding service behind the address search: one place for any name. */
	@Implements(Geocoder.class)
	public static class PlaceSearch {
		/**
		 * Makes Geocoder.isPresent() return true in every test of this class, so any code that
		 * checks it before searching sees a geocoder.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Replaces the listener-based lookup. Whatever the name and max, the listener gets a
		 * one-element list at once, on the calling thread, so the search list holds the same
		 * single row for any typed text.
		 */
		@Implementation
		protected void getFromLocationName(String name, int max, Geocoder.GeocodeListener listener) {
			Address a = new Address(Locale.CHINA);
			// The feature name is what the profile screen later shows and saves as the address,
			// and the longitude is what the server stores as addressX, checked as 120.13 at the
			// end.
			a.setFeatureName("文三路478号");
			a.setAddressLine(0, "杭州市西湖区文三路478号");
			a.setLatitude(30.28);
			a.setLongitude(120.13);
			listener.onGeocode(Collections.singletonList(a));
		}
	}

	/** A tap, then the frame passes (ButterKnife's listeners take one tap per frame). */
	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// Drains every queued main-looper task, so toasts and started activities caused by the
		// click exist before the next assertion reads them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void avatarAndHomeAddressThenMainScreen() throws Exception {
		// Blanks address and avatar URL in the server record before login, so the logged-in driver
		// lacks both; me is read again later to see what the server wrote into the same object.
		JsonObject me = server.state.getAsJsonObject("drivers").getAsJsonObject("10001");
		me.addProperty("address", "");
		me.addProperty("userImgUrl", "");
		login();
		// Grants write access to external storage and reports it mounted before the screen is
		// built, the conditions the avatar flow runs under here.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		UserInfoInitActivity init = Robolectric.buildActivity(UserInfoInitActivity.class).setup().get();

		// Confirming with nothing filled in is refused, and the avatar is checked first, so its
		// toast asking for an avatar comes before the address one.
		tap(init, R.id.parentinfo_sure_btn);
		assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

		// avatar: gallery, crop, upload
		tap(init, R.id.head_iv);
		// Item 1 of the avatar source dialog is the gallery choice, as the ACTION_PICK check below
		// confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(init).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A real 40x40 PNG in the cache dir, so the picked file URI points at an image that can be
		// decoded.
		File photo = new File(init.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(init).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(init).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data: an empty intent with RESULT_OK is enough for the screen
		// to go on to the upload awaited next.
		shadowOf(init).receiveResult(crop, Activity.RESULT_OK, new Intent());
		// Waits until the server holds a non-empty image URL and the logged-in driver model holds
		// the same value, so both ends of the upload are done before the next step.
		waitUntil(() -> !me.get("userImgUrl").getAsString().isEmpty()
				&& BaseApplication.getInstance().getLoginModel().driver.userImgUrl.equals(me.get("userImgUrl").getAsString()));
		assertTrue(me.get("userImgUrl").getAsString().contains("/files/"));

		// With the avatar set, confirming now stops at the address and asks for a home address.
		tap(init, R.id.parentinfo_sure_btn);
		assertEquals("请输入常住地址", ShadowToast.getTextOfLatestToast());

		// home address: searched, picked, saved back through the bus
		tap(init, R.id.address_tv);
		// The address row uses a plain startActivity rather than one for a result, so the search
		// screen is built by hand from that intent.
		Intent search = shadowOf(init).getNextStartedActivity();
		SearchAddressActivity address = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
		((EditText) address.findViewById(R.id.search_address_et)).setText("文三路");
		ListView list = address.findViewById(R.id.search_address_listview);
		// Waits for the list to get an adapter before clicking row 0, the only place the shadow
		// returns.
		waitUntil(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(0);
		// Saving finishes the search screen, and once the looper has run, the profile's address
		// row shows the place's feature name.
		address.findViewById(R.id.activity_search_save_tv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(address.isFinishing());
		assertEquals("文三路478号", ((TextView) init.findViewById(R.id.address_tv)).getText().toString());

		tap(init, R.id.parentinfo_sure_btn);
		// With both fields set, confirming sends the profile, and the screen finishes only after
		// the server answers, hence the wait.
		waitUntil(init::isFinishing);
		// The screen hands over to MainActivity. The feature name and longitude both reach the
		// server record, and the local login model gets the same address.
		assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());
		assertEquals("文三路478号", me.get("address").getAsString());
		assertEquals("120.13", me.get("addressX").getAsString());
		assertEquals("文三路478号", BaseApplication.getInstance().getLoginModel().driver.address);
	}
}
