/*
 * Checks that the live camera fragment publishes to the push URL the server gives a journey that
 * has begun. The test first fetches the live push model through LivePushTask; its handler, on the
 * main looper, keeps the model only from message 101, where it sits under "data". It then hosts
 * LivePushFragment in a bare FragmentActivity, passing that URL as the "pushUrl" argument, and
 * waits until the fragment's streaming manager reports the published URL.
 */
package com.tallanex.driver.trip;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.tallanex.driver.api.LivePushTask;
import com.tallanex.driver.fragment.live.LivePushFragment;
import com.tallanex.driver.model.live.LivePushModel;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LivePushJobTest extends TripTestBase {

	@Test
	public void liveCameraPushesToTheJourneysPushUrl() throws Exception {
		login();
		journey("J0101").addProperty("beginFlag", 1);
		// A one-slot array lets the anonymous handler hand its result to the lambda below, since
		// captured locals must be effectively final.
		LivePushModel[] live = {null};
		LivePushTask task = new LivePushTask();
		task.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Any other message clears the slot, so the wait only ends on a 101 reply that
				// carries a model.
				live[0] = msg.what == 101 ? (LivePushModel) msg.getData().get("data") : null;
			}
		});
		task.fetchLivePush();
		waitUntil(() -> live[0] != null);

		// as its code implies: added with the push URL as its "pushUrl" argument
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout frame = new FrameLayout(host);
		// Giving the frame android.R.id.custom provides the container id the transaction below
		// adds into.
		frame.setId(android.R.id.custom);
		host.setContentView(frame);
		LivePushFragment fragment = new LivePushFragment();
		Bundle args = new Bundle();
		args.putString("pushUrl", live[0].rtmpPushUrl);
		fragment.setArguments(args);
		// commitNow attaches and creates the fragment synchronously, so its manager field can be
		// read right after.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commitNow();
		MediaStreamingManager camera = field(fragment, "streamingManager");
		waitWithClock(() -> camera.getPublishedUrl() != null);
		assertEquals("rtmp://localhost:1935/live/jour-J0101", camera.getPublishedUrl());
	}
}
