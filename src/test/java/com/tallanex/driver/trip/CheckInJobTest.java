/*
 * Drives the daily check-in web page from end to end. openCheckIn taps a journey row's operate
 * button on the main screen, asserts that the tap launched JourSignInActivity, and builds that
 * activity from the captured intent. pageCalls stands in for the page's script by invoking a
 * method of the WebView's "Send" JavaScript interface through reflection. One test checks that the
 * answer "0" closes the page, marks the journey signed in, shows the on-the-way fragment and
 * starts the location service for that journey. The other checks that a wrong answer, or a start
 * the server refuses, keeps the journey list. dialogText reads the latest dialog's message, and
 * other tests reuse it.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallanex.driver.R;
import com.tallanex.driver.fragment.bus.BusJourneyFragment;
import com.tallanex.driver.service.GetBusLocationService;
import com.tallanex.driver.ui.v3.JourSignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CheckInJobTest extends TripTestBase {

	/** Opens the check-in page from the operate button of a today's journey, as the driver taps it. */
	JourSignInActivity openCheckIn(int row) throws Exception {
		Fragment journeys = startMain("BusJourneyFragment");
		// The row index is a position in today's journey list: in these tests 0 opens J0101 and 1
		// is the row whose J0102 is checked afterwards.
		row(journeyList(journeys), row).findViewById(R.id.journey_operate_iv).performClick();
		// Lets the work posted by the click run before the started activity is read.
		idle();
		// getNextStartedActivity takes the intent off the shadow's queue, so a second read would
		// return the next launch, not this one.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JourSignInActivity.class.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, so the WebView has loaded its URL before the tests
		// read it.
		return Robolectric.buildActivity(JourSignInActivity.class, intent).setup().get();
	}

	/** What the page's script does: window.Send.beginJour(value). */
	static void pageCalls(JourSignInActivity page, String method, String value) throws Exception {
		WebView web = page.findViewById(R.id.webView);
		Object bridge = shadowOf(web).getJavascriptInterface("Send");
		// getMethod finds only public methods taking one String. setAccessible is needed because
		// the bridge class itself may not be public, and invoking its method would then fail with
		// IllegalAccessException.
		java.lang.reflect.Method m = bridge.getClass().getMethod(method, String.class);
		m.setAccessible(true);
		// Anything the bridge method throws comes back wrapped in InvocationTargetException and
		// fails the test.
		m.invoke(bridge, value);
	}

	@Test
	public void healthCheckInStartsTheJourneyAndTheTripScreenTakesOver() throws Exception {
		JourSignInActivity page = openCheckIn(0);
		assertEquals("接送员每日健康打卡", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		// The check-in page hides its back button.
		assertEquals(View.GONE, page.findViewById(R.id.title_back_img).getVisibility());
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		// The loaded URL carries the logged-in driver's id and the chosen journey's id.
		assertTrue(url, url.contains("driverId=10001&jourId=J0101"));

		pageCalls(page, "beginJour", "0");
		assertTrue(page.isFinishing());
		Fragment trip = child("busOnWayFragment");
		// The sign-in is checked in the test server's stored journey, not only in the UI.
		assertEquals(1, journey("J0101").get("signInFlag").getAsInt());
		assertEquals(1, (int) field(trip, "goStatus"));
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(GetBusLocationService.class.getName(), service.getComponent().getClassName());
		// The service intent names the journey under the extra key "sbrId".
		assertEquals("J0101", service.getStringExtra("sbrId"));
	}

	@Test
	public void aWrongPageAnswerOrARefusedStartKeepsTheJourneyList() throws Exception {
		JourSignInActivity page = openCheckIn(1);
		// "1" is not an answer the bridge accepts, so the page stays open and only a toast
		// appears.
		pageCalls(page, "beginJour", "1");
		assertFalse(page.isFinishing());
		assertEquals("系统异常，请联系客服", ShadowToast.getTextOfLatestToast());

		// the morning journey is already on the way: the server refuses a second one
		journey("J0101").addProperty("beginFlag", 1);
		pageCalls(page, "beginJour", "0");
		// Polls until the refusal dialog is showing with that exact text. Calling equals on the
		// literal tolerates dialogText returning null while no dialog exists.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& "已有进行中的行程".equals(dialogText()));
		assertEquals("已有进行中的行程", dialogText());
		assertTrue(shown() instanceof BusJourneyFragment);
		// The refused journey never received a sign-in flag.
		assertFalse(journey("J0102").has("signInFlag"));
	}

	/**
	 * Returns null when no dialog has been shown, or when the latest dialog has no content text
	 * view.
	 */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		TextView t = d == null ? null : d.findViewById(R.id.detector_dialog_content_tv);
		return t == null ? null : t.getText().toString();
	}
}
