/*
 * Exercises the JourSignInActivity pages other than check-in. openPersonalInfo mounts external
 * storage, logs in and opens the personal-info page from the drawer's setting icon. The first test
 * has the page ask for an album photo and returns a generated PNG, which is rotated and confirmed
 * in ImageHandleActivity. It then checks that the driver's stored image URL changed and that the
 * page was called back. The second test covers the camera's permission request and file name, the
 * pushNextView bridge call and its link routing, backAction, and an upload refused after
 * server.reset. Script calls go through CheckInJobTest.pageCalls.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.v3.ImageHandleActivity;
import com.tallanex.driver.ui.v3.JourSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

public class SignInPagesJobTest extends TripTestBase {

	/** The personal-info page, opened from the drawer's setting icon. */
	JourSignInActivity openPersonalInfo() throws Exception {
		// Set before login and page creation, so the mounted state holds for everything the page
		// does after it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.fragment_me_setting).performClick();
		return Robolectric.buildActivity(JourSignInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	static String url(JourSignInActivity page) {
		return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void personalInfoPagePicksRotatesAndUploadsAPhotoThenTellsThePage() throws Exception {
		JourSignInActivity page = openPersonalInfo();
		assertEquals("个人信息", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.VISIBLE, page.findViewById(R.id.title_back_img).getVisibility());
		// The URL carries the logged-in driver's id and phone number, with more parameters after
		// the trailing "&".
		assertTrue(url(page), url(page).contains("driverId=10001&phoneNum=13800138000&"));

		// The album path is granted only write storage, unlike the camera path below, which asks
		// for two permissions.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CheckInJobTest.pageCalls(page, "chooseImage", "album");
		// The pick is started for a result, and its intent is kept so the result can be sent back
		// against the same request.
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		// Writes a real 40 by 30 PNG, so the editor receives an image file that decodes.
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// receiveResult matches the pick intent to its request code and delivers RESULT_OK with
		// the photo's file URI. The page answers by starting the editor, also for a result.
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent handle = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(ImageHandleActivity.class.getName(), handle.getComponent().getClassName());

		ImageHandleActivity editor = Robolectric.buildActivity(ImageHandleActivity.class, handle).setup().get();
		editor.findViewById(R.id.revolve_tv).performClick();
		// Runs the work the rotate posts before confirming.
		idle();
		editor.findViewById(R.id.ok_tv).performClick();
		// The test takes this URL, built on ApiUrls.BASE_URL, as the driver's image before the
		// upload, and waits for the stored value to differ from it.
		String before = com.tallanex.driver.config.ApiUrls.BASE_URL + "files/img/avatar/10001.jpg";
		waitUntil(() -> !before.equals(driver().get("userImgUrl").getAsString()));
		String now = driver().get("userImgUrl").getAsString();
		assertNotEquals(before, now);
		// The new image URL still lies under BASE_URL plus "files/".
		assertTrue(now, now.startsWith(com.tallanex.driver.config.ApiUrls.BASE_URL + "files/"));
		waitWithClock(editor::isFinishing);
		assertTrue(editor.isFinishing());
		// After the upload the page's script is called through appSendMsgToJs.
		assertEquals("javascript:appSendMsgToJs()", shadowOf((WebView) page.findViewById(R.id.webView)).getLastEvaluatedJavascript());
	}

	@Test
	public void cameraPhotosNextPagesBackAndARefusedUpload() throws Exception {
		JourSignInActivity page = openPersonalInfo();
		// Registers MediaScanner under MediaStore.AUTHORITY, so media store calls made on the
		// camera path reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		// the camera needs its permissions first, then shoots into a dated file
		CheckInJobTest.pageCalls(page, "chooseImage", "camera");
		// Without the permissions, the first call only requests two of them and starts no camera.
		assertEquals(2, shadowOf(page).getLastRequestedPermission().requestedPermissions.length);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Repeated once both are granted, the same call now starts the capture.
		CheckInJobTest.pageCalls(page, "chooseImage", "camera");
		Intent shoot = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		String name = ((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
		// The output file name is "IMG_", then today's date as yyyyMMdd, then "_". A run that
		// crosses midnight could see the two dates differ.
		assertTrue(name, name.startsWith("IMG_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"));

		// the page opens a next page (type 2) on the same host; an empty request is refused
		CheckInJobTest.pageCalls(page, "pushNextView", "{\"title\":\"合同\",\"url\":\"/pages/contract\",\"exstring\":\"id=7\"}");
		Intent next = shadowOf(page).getNextStartedActivity();
		JourSignInActivity second = Robolectric.buildActivity(JourSignInActivity.class, next).setup().get();
		assertEquals("合同", ((TextView) second.findViewById(R.id.title_tv)).getText().toString());
		// The URL is the page host plus the given path, "?" and exstring, then further parameters
		// after "&".
		assertTrue(url(second), url(second).startsWith("http://app.busapp.example/pages/contract?id=7&"));
		// a link on the app's own site opens in the page; any other opens outside, away from the bridge
		WebView web = second.findViewById(R.id.webView);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://event.busapp.example/rules");
		// A same-site link becomes the page's last loaded URL.
		assertEquals("http://event.busapp.example/rules", url(second));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
		// A link to another site leaves the last loaded URL unchanged and starts an activity whose
		// data is that link.
		assertEquals("http://event.busapp.example/rules", url(second));
		assertEquals("http://other.example/page", shadowOf(second).getNextStartedActivity().getDataString());
		// An empty string is not valid JSON for the next page, so the page only shows an error
		// toast.
		CheckInJobTest.pageCalls(second, "pushNextView", "");
		assertEquals("系统错误，请联系管理员", ShadowToast.getTextOfLatestToast());
		CheckInJobTest.pageCalls(second, "backAction", "");
		assertTrue(second.isFinishing());

		// the server refuses the upload (the session ended): the editor shows why and lets the driver retry
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo2.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageHandleActivity editor = Robolectric.buildActivity(ImageHandleActivity.class,
				new Intent(page, ImageHandleActivity.class).setData(Uri.fromFile(photo))).setup().get();
		// The server is reset after the editor is built, so only the upload meets the emptied
		// server state.
		server.reset();
		editor.findViewById(R.id.ok_tv).performClick();
		// The confirm button comes back enabled once the failed upload has answered, which is what
		// lets the driver retry.
		waitUntil(() -> editor.findViewById(R.id.ok_tv).isEnabled());
		assertTrue(editor.findViewById(R.id.ok_tv).isEnabled());
		assertFalse(editor.isFinishing());
		assertNotEquals(null, CheckInJobTest.dialogText());
		// Advances the main looper by two seconds to show that no delayed finish follows the
		// failure.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(editor.isFinishing());
	}

	/**
	 * Reads driver 10001's record from the server state on each call, so it reflects updates the
	 * app made.
	 */
	com.google.gson.JsonObject driver() {
		return server.state.getAsJsonObject("drivers").getAsJsonObject("10001");
	}
}
