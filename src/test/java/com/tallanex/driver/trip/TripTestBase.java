package com.tallanex.driver.trip;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.fragment.ShoolFragment;



import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** Shared steps of the journey jobs: the logged-in driver's main screen and its first-page child screens. */
abstract class TripTestBase extends ServerTest {

	MainActivity main;
	ShoolFragment shool;

	/** Logs in and opens the main screen as the login screen does; waits until a first-page child shows. */
	Fragment startMain(String childTag) throws Exception {
		login();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shool = (ShoolFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_shool_fragment);
		return child(childTag);
	}

	Fragment child(String tag) throws Exception {
		waitUntil(() -> shool.getChildFragmentManager().findFragmentByTag(tag) != null);
		return shool.getChildFragmentManager().findFragmentByTag(tag);
	}

	/** The first-page child screen now shown. */
	Fragment shown() {
		return shool.getChildFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Today's journeys list of the journeys screen, once its rows arrived. */
	static ListView journeyList(Fragment journeys) throws Exception {
		ListView list = journeys.getView().findViewById(R.id.journey_listview);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	JsonObject journey(String jourId) {
		for (com.google.gson.JsonElement j : server.state.getAsJsonArray("journeys")) {
			if (j.getAsJsonObject().get("jourId").getAsString().equals(jourId)) {
				return j.getAsJsonObject();
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) {
					throw e;
				}
			}
		}
	}

	/** As waitUntil, with the clock running too (100 ms a step), so delayed steps (a stream start, a marker) happen. */
	static void waitWithClock(java.util.function.BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
