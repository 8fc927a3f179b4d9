package com.tallanex.driver.lines;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NearRouteJobTest extends LinesTest {

	@Test
	public void openLinesShowForDriverWithoutLine() throws Exception {
		loginNoLine();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> main.findViewById(R.id.near_route_listview) != null
				&& ((ListView) main.findViewById(R.id.near_route_listview)).getAdapter().getCount() > 0);
		ListView list = main.findViewById(R.id.near_route_listview);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("待接单路线", ((TextView) main.findViewById(R.id.near_route_title_tv)).getText().toString());
	}
}
