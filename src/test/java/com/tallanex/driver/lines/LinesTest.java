package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Base of the line job tests: logs in the seeded driver with no line (10002) as ServerTest.login() does for 10001. */
abstract class LinesTest extends ServerTest {

	static void loginNoLine() throws InterruptedException {
		login("13900139000");
	}

	private final List<ActivityController<?>> started = new ArrayList<>();

	/** Starts a screen as its caller's intent asks; it is destroyed after the test, so it leaves the event bus. */
	<T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		started.add(controller);
		return controller.get();
	}

	@After
	public void destroyScreens() {
		for (ActivityController<?> controller : started) {
			try {
				controller.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the screen itself
			}
		}
	}

	/** The no-line driver as the backend stand-in keeps him. */
	JsonObject driver2() {
		return server.state.getAsJsonObject("drivers").getAsJsonObject("10002");
	}

	/**
	 * The pull-to-refresh gesture's end: hands the frame to the handler the screen set on it (its scroll animation
	 * would spin forever on Robolectric's frozen clock, so the gesture itself is not played).
	 */
	static void pull(PtrFrameLayout frame) throws Exception {
		Field handler = PtrFrameLayout.class.getDeclaredField("mPtrHandler");
		handler.setAccessible(true);
		((PtrHandler) handler.get(frame)).onRefreshBegin(frame);
	}

	/** Makes driver 10002 a new, unverified driver: nothing of the verification filled in, no photos. */
	void newDriver() {
		for (String field : new String[] {"realName", "idcardNum", "carNum", "carModel", "carColor", "driverLicNum",
				"engineNum", "vehicleIdenNum", "certificateObtainDate", "drlicAimgUrl", "drlicBimgUrl", "idcardImgUrl", "carImgUrl"}) {
			driver2().addProperty(field, "");
		}
		driver2().addProperty("appStatus", 0);
	}

	/** A small picture written to a file, as the gallery or the camera leaves one. */
	static File picture(File file) throws Exception {
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** The gallery hands a picture back for the screen's pick request, then the crop its result for the crop request. */
	static void pickFromGallery(Activity screen, File file) throws Exception {
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(file))));
		crop(screen);
	}

	/** The camera shoots into the dated file the screen named (the phone's media provider scans it), then the crop. */
	static void shootWithCamera(Activity screen) throws Exception {
		Intent shoot = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		File file = new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(file.getName(), file.getName().startsWith("IMG_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"));
		picture(file);
		shadowOf(screen).receiveResult(shoot, Activity.RESULT_OK, null);
		crop(screen);
	}

	static void crop(Activity screen) {
		Intent crop = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** The first page's verification banner, once the first page shows it with the given text. */
	static TextView banner(Activity main, String text) throws InterruptedException {
		waitUntil(() -> main.findViewById(R.id.fragment_auth_tv) != null
				&& text.equals(((TextView) main.findViewById(R.id.fragment_auth_tv)).getText().toString()));
		TextView banner = main.findViewById(R.id.fragment_auth_tv);
		assertEquals(text, banner.getText().toString());
		return banner;
	}

	/** A tap, then the main looper runs: ButterKnife's listeners take the next tap only once their posted re-enable has run. */
	static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets delayed UI work (pull-to-refresh's minimum loading time, map marker delays) run. */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
