/*
 * Tests the QR scan screen by skipping the camera and passing decoded texts straight to
 * handleDecode, then settling while the server calls run. A "uid:" text adds a friend and an
 * "inviteCode:" text joins the school-bus group, both checked in the server's friends and sbg
 * state. A foreign code gets a native dialog whose button closes the screen. An unknown uid and an
 * already-joined group each get a server error and leave the screen open.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.ScanActivity;
import com.tallanex.driver.util.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The QR scan (ScanActivity); the camera is a device, so each test hands a decoded text to the scan's handler. */
public class ScanJobTest extends ProfilesTest {

	/** Opens the scan screen with the ringer on (the beep a 100 ms sound to Robolectric) and hands it a decoded text. */
	static ScanActivity scan(String text) throws InterruptedException {
		// Gives every media source a 100 ms duration, so the beep the scan plays can be prepared
		// under Robolectric.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
		scan.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE));
		settle();
		return scan;
	}

	JsonArray busMembers() {
		// The members of the first school-bus group in the server state; tests change this array
		// in place.
		return server.state.getAsJsonArray("sbg").get(0).getAsJsonObject().getAsJsonArray("members");
	}

	boolean inBusGroup(String uid) {
		for (JsonElement m : busMembers()) {
			if (m.getAsJsonObject().get("userId").getAsString().equals(uid)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aScannedUserIsAddedAndAnInviteCodeJoinsTheSchoolBusGroup() throws Exception {
		ScanActivity friend = scan("uid:10004");
		assertTrue(friends("10001", "10004"));
		assertEquals(friend.getString(R.string.scanactivity_add_friends_sucess), toast());
		assertTrue(friend.isFinishing());

		// Removing element 1 takes 10001 out of the group, as the next assert confirms, so the
		// invite code has something to join.
		busMembers().remove(1);
		assertFalse(inBusGroup("10001"));
		ScanActivity group = scan("inviteCode:SBG8866");
		assertTrue(inBusGroup("10001"));
		assertEquals(MainActivity.class.getName(), nextClass(group));
		assertTrue(group.isFinishing());
	}

	@Test
	public void otherCodesAndRefusedOnesLeaveTheScreenOpen() throws Exception {
		// A text with neither prefix gets a native AlertDialog, and its positive button finishes
		// the screen.
		ScanActivity stranger = scan("https://example.com/pay");
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(stranger.getString(R.string.scanactivity_is_not_xioaban_user), shadowOf(refused).getMessage().toString());
		refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(stranger.isFinishing());

		ScanActivity unknown = scan("uid:19999");
		// The unknown uid here, and the invite below for a group already joined, each show the
		// server's error in the app's dialog; the screen stays open.
		assertEquals(ImageUtils.getErrorMessage(3002), dialogText());
		assertFalse(unknown.isFinishing());

		ScanActivity member = scan("inviteCode:SBG8866");
		assertEquals(ImageUtils.getErrorMessage(4013), dialogText());
		assertFalse(member.isFinishing());
	}
}
