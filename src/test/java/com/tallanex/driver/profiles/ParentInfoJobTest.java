/*
 * Drives the parent-profile screen under Robolectric as the logged-in user 10001 that ProfilesTest
 * sets up, against the server state ServerTest holds. open builds the activity with a flag extra
 * and settles its network load, and pickOption and pickPhoto replay a user's taps. Each test then
 * submits with the sure button and reads the server's users row to check what was saved. Opened
 * with "modify", a saved profile only finishes the screen; opened without a flag, it leads on to
 * MainActivity, and a blank name gets error 1002's message.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.ui.ParentInfoActivity;
import com.tallanex.driver.util.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The parent profile (ParentInfoActivity), opened after the child profile with flag "modify". */
public class ParentInfoJobTest extends ProfilesTest {

	/**
	 * The flag extra may be null, as the first-profile test passes it, and settle lets the
	 * server's reply for the profile reach the screen before any assert.
	 */
	static ParentInfoActivity open(String flag) throws InterruptedException {
		ParentInfoActivity parent = Robolectric.buildActivity(ParentInfoActivity.class,
				new Intent(BaseApplication.getInstance(), ParentInfoActivity.class).putExtra("flag", flag)).setup().get();
		settle();
		return parent;
	}

	/** Picks a photo from the gallery as the user does: the photo dialog, the gallery, then the crop screen. */
	static void pickPhoto(ParentInfoActivity parent) throws Exception {
		// Grants storage permission and reports mounted external storage before the tap, so the
		// photo flow below runs with both in place.
		shadowOf(BaseApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Writes a real 40×40 JPEG into the cache dir, so the URI handed back as the gallery
		// result points at a file that can be decoded.
		File photo = new File(parent.getCacheDir(), "picked.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		tap(parent, R.id.parent_upload_head_btn);
		// Item 1 of the choice dialog is the one that starts the ACTION_PICK intent checked next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = next(parent);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Hands the file's URI back as the gallery result; the screen answers by starting the crop
		// intent that is checked next.
		shadowOf(parent).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = next(parent);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries no data intent; settle then lets whatever the result starts run
		// until things are quiet.
		shadowOf(parent).receiveResult(crop, Activity.RESULT_OK, null);
		settle();
	}

	/**
	 * Taps the label to show the panel, then clicks by index. Only even-positioned children are
	 * taken as options, so option 2 is child 4.
	 */
	static void pickOption(ParentInfoActivity parent, int label, int panel, int option) {
		tap(parent, label);
		((LinearLayout) parent.findViewById(panel)).getChildAt(option * 2).performClick();
	}

	@Test
	public void theParentsProfileIsEditedWithRelationSendModeAndPhoto() throws Exception {
		// The seeded record of user 10001 fills the name and relation first.
		ParentInfoActivity parent = open("modify");
		assertEquals("王师傅", text(parent, R.id.parentinfo_name_ed));
		assertEquals("爸爸", text(parent, R.id.parentinfo_relation_tv));

		// Relation option 1 and send-mode option 2 are checked after the submit as identity_id 2
		// and send_type 2.
		pickOption(parent, R.id.parentinfo_relation_tv, R.id.parentinfo_relation_layout, 1);
		assertEquals("妈妈", text(parent, R.id.parentinfo_relation_tv));
		pickOption(parent, R.id.parentinfo_way_tv, R.id.parentinfo_send_mode, 2);
		assertEquals("步行", text(parent, R.id.parentinfo_way_tv));
		// This tap on the active image is what the server row later holds as is_help 0.
		tap(parent, R.id.parentinfo_active_img);
		pickPhoto(parent);

		tap(parent, R.id.parentinfo_sure_btn);
		settle();
		JsonObject me = row("users", "uid", "10001");
		assertEquals("2", me.get("identity_id").getAsString());
		assertEquals("2", me.get("send_type").getAsString());
		assertEquals("0", me.get("is_help").getAsString());
		// The uploaded photo is saved as a URL under the server's files/ path.
		assertTrue(me.get("photo").getAsString().startsWith(ApiUrls.BASE_URL + "files/"));
		assertTrue(parent.isFinishing());
		// With the modify flag, saving finishes the screen and starts nothing else.
		assertNull(next(parent));
	}

	@Test
	public void aFirstProfileGoesHomeAndANamelessOneIsRefused() throws Exception {
		// With no flag, the send mode shows its default label before anything is picked.
		ParentInfoActivity parent = open(null);
		assertEquals("自驾车", text(parent, R.id.parentinfo_way_tv));
		// With the name left empty, submitting shows error 1002's message and keeps the screen
		// open.
		tap(parent, R.id.parentinfo_sure_btn);
		settle();
		assertEquals(ImageUtils.getErrorMessage(1002), dialogText());
		assertFalse(parent.isFinishing());

		((EditText) parent.findViewById(R.id.parentinfo_name_ed)).setText("王爸爸");
		tap(parent, R.id.parentinfo_sure_btn);
		settle();
		assertEquals("王爸爸", row("users", "uid", "10001").get("nickname").getAsString());
		// Once a name is typed, the save goes through and this first-profile path leads on to
		// MainActivity.
		assertEquals(MainActivity.class.getName(), nextClass(parent));
		assertTrue(parent.isFinishing());
	}
}
