package com.tallanex.driver.profiles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the profile-job tests share: the logged-in driver (user 10001 of the form endpoints too) and the user's taps. */
public abstract class ProfilesTest extends ServerTest {

	@Before
	public void loginDriver() throws Exception {
		login();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the app's HTTP client and the main looper have been quiet for a
	 * while (JSON replies are parsed on a thread of their own before they reach the looper).
	 */
	static void settle() throws InterruptedException {
		for (int i = 0, quiet = 0; i < 400 && quiet < 4; i++) {
			idle();
			boolean busy = requestsBusy() || !shadowOf(Looper.getMainLooper()).isIdle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(25);
		}
		idle();
	}

	/** Taps the row at position as the user does: the adapter's view for it, handed to the list's click listener. */
	static View tapItem(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		return row;
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The text of the dialog showing last: a TwoButtonDialog's content or the loading/error dialog's line. */
	static String dialogText() {
		Dialog d = dialog();
		View v = d == null ? null : d.findViewById(R.id.dialog_content_tv);
		v = v != null ? v : d == null ? null : d.findViewById(R.id.detector_dialog_content_tv);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Taps a button of the dialog showing last (R.id.dialog_ok / dialog_cancel of the app's dialogs). */
	static void tapDialog(int id) {
		dialog().findViewById(id).performClick();
		idle();
	}

	/** The latest toast's text, plain or the app's custom one. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		View v = t.getView() == null ? null : t.getView().findViewById(R.id.detector_dialog_content_tv);
		return v != null ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	static String nextClass(Activity from) {
		Intent i = next(from);
		return i == null ? null : i.getComponent() == null ? i.getDataString() : i.getComponent().getClassName();
	}

	/** A record of a seed-form list of the server's live state, by a field's value. */
	JsonObject row(String list, String field, String value) {
		for (JsonElement e : server.state.getAsJsonArray(list)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	boolean friends(String a, String b) {
		for (JsonElement e : server.state.getAsJsonArray("friends")) {
			JsonArray p = e.getAsJsonArray();
			if (p.toString().contains("\"" + a + "\"") && p.toString().contains("\"" + b + "\"")) {
				return true;
			}
		}
		return false;
	}
}
