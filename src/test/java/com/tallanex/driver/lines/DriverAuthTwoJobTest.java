/*
 * Drives the second verification step. Each of four photo slots is filled from the gallery or
 * camera, passed through the crop and uploaded, and the screen keeps each returned URL in the
 * session's driver. Tests count those URLs to know how many uploads have landed, press next to
 * meet the checks for empty slots, and, with all four filled, accept the agreement dialog, which
 * submits the application and changes the first page's banner. A refused upload leaves its slot
 * empty and shows the server's message in a dialog.
 */
package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.trip.MediaScanner;
import com.tallanex.driver.ui.info.DriverAuthTwoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Driver verification, step 2 (four photos), after step 1, with the first page refreshed at the end. */
public class DriverAuthTwoJobTest extends LinesTest {

	/**
	 * The step-2 screen started by open; both tests call open before touching it.
	 */
	private DriverAuthTwoActivity photos;

	@Test
	public void fourPhotosUploadedThenSubmittedForReview() throws Exception {
		newDriver();
		loginNoLine();
		MainActivity main = start(MainActivity.class, null);
		TextView banner = banner(main, "立即认证，开始赚钱");
		// open mounts external storage and grants camera and storage permissions, so slot taps
		// lead straight to the gallery or camera.
		open();

		// The first tap on the licence slot shows the chooser with its sample layout; it is
		// dismissed, and upload taps the slot again.
		click(photos.findViewById(R.id.auth_driverlic_iv));
		assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.driverlic_layout).getVisibility());
		ShadowDialog.getLatestDialog().dismiss();
		upload(R.id.auth_driverlic_iv, 1);
		upload(R.id.auth_engine_iv, 2);
		upload(R.id.auth_idcard_iv, 3);
		// The media scanner is registered as the MediaStore provider before the camera shot, since
		// the shot file is scanned into it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		upload(R.id.auth_car_iv, 4, R.id.photograph_tv); // the car is shot with the camera
		// The car's URL is kept from the session to check that submitting sends the same one.
		String car = BaseApplication.getInstance().getLoginModel().driver.carImgUrl;

		click(photos.findViewById(R.id.next_bt));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.grant_auth_agree_iv));
		waitUntil(() -> photos.isFinishing());
		assertEquals("申请成功，等待审核中", ShadowToast.getTextOfLatestToast());
		assertEquals(1, driver2().get("appStatus").getAsInt());
		assertEquals(car, driver2().get("carImgUrl").getAsString());
		assertFalse(driver2().get("drlicBimgUrl").getAsString().isEmpty());
		// the first page hears of it and shows the review under way
		waitUntil(() -> "认证中，请耐心等待".equals(banner.getText().toString()));
		assertEquals("认证中，请耐心等待", banner.getText().toString());
	}

	@Test
	public void allFourPhotosAreRequired() throws Exception {
		newDriver();
		loginNoLine();
		open();
		// Each next names the first empty slot, in the order the slots are filled here.
		next("请上传驾驶证照片");
		upload(R.id.auth_driverlic_iv, 1);
		next("请上传行驶证照片");
		upload(R.id.auth_engine_iv, 2);
		next("请上传身份证照片");
		upload(R.id.auth_idcard_iv, 3);
		next("请上传车辆照片");
		// appStatus still 0 shows nothing was submitted.
		assertEquals(0, driver2().get("appStatus").getAsInt());
		// an upload the server refuses leaves the slot empty and shows why
		BaseApplication.getInstance().getUserPrefs().setToken("expired");
		click(photos.findViewById(R.id.auth_car_iv));
		click(ShadowDialog.getLatestDialog().findViewById(R.id.album_tv));
		pickFromGallery(photos, new File(photos.getCacheDir(), "car.png"));
		waitUntil(() -> "登录已失效，请重新登录".equals(dialogText()));
		assertEquals("登录已失效，请重新登录", dialogText());
		// The refused car photo is not counted, so only the three earlier slots hold pictures.
		assertEquals(3, uploads());
	}

	private void open() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		photos = start(DriverAuthTwoActivity.class, new Intent(BaseApplication.getInstance(), DriverAuthTwoActivity.class));
	}

	private void upload(int slot, int count) throws Exception {
		upload(slot, count, R.id.album_tv);
	}

	/** One slot's photo from the gallery (or the camera), through the crop, up to the stand-in. */
	private void upload(int slot, int count, int source) throws Exception {
		click(photos.findViewById(slot));
		click(ShadowDialog.getLatestDialog().findViewById(source));
		if (source == R.id.album_tv) {
			// Each pick writes its own file, named by count; the second upload uses slot2.png.
			pickFromGallery(photos, new File(photos.getCacheDir(), "slot" + count + ".png"));
		} else {
			shootWithCamera(photos);
		}
		// count is the number of filled slots expected after this upload, so calls must fill new
		// slots one after another.
		waitUntil(() -> uploads() == count);
		assertEquals(count, uploads());
	}

	/** How many of the four slots hold a picture the stand-in stored (the screen keeps them in the session's driver). */
	private static int uploads() {
		DriverModel d = BaseApplication.getInstance().getLoginModel().driver;
		int n = 0;
		for (String url : new String[] {d.drlicBimgUrl, d.drlicAimgUrl, d.idcardImgUrl, d.carImgUrl}) {
			// Only URLs under BASE_URL + "files/" count; null, empty and other values do not.
			n += url != null && url.startsWith(ApiUrls.BASE_URL + "files/") ? 1 : 0;
		}
		return n;
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null when there is no dialog or it lacks the message view, so the wait on the
		// refusal text keeps polling.
		TextView text = dialog == null ? null : dialog.findViewById(R.id.detector_dialog_content_tv);
		return text == null ? null : text.getText().toString();
	}

	private void next(String toast) {
		click(photos.findViewById(R.id.next_bt));
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
