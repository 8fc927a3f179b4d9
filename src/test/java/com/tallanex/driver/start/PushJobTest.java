/*
 * Feeds push messages straight into GeTuiIntentService and checks what each one produces: a
 * main-screen prompt with the stored line status, notifications whose tap opens WelComeActivity,
 * PositionEvent posts on the event bus, and the client id kept before login and sent after it.
 * message builds the nested payload, notification finds a posted notification by title, and Events
 * records the positions posted while it is registered.
 */
package com.tallanex.driver.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.igexin.sdk.message.GTTransmitMessage;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.PositionEvent;
import com.tallanex.driver.service.GeTuiIntentService;
import com.tallanex.driver.ui.WelComeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Push messages as the Getui SDK hands them to the app's intent service. */
public class PushJobTest extends ServerTest {

	/** Catches the bus events the service posts. */
	public static class Events {
		/**
		 * Position values in arrival order, filled only while the collector is registered with the
		 * bus.
		 */
		final List<Integer> positions = new ArrayList<>();

		public void onEvent(PositionEvent e) {
			positions.add(e.value);
		}
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A transmitted message as the push server sends it: {payload: "<notice json>"}, the notice content being JSON too. */
	static GTTransmitMessage message(String path, String title) {
		JsonObject content = new JsonObject();
		content.addProperty("path", path);
		content.addProperty("content", "内容:" + path);
		JsonObject line = new JsonObject();
		line.addProperty("lineId", "L1001");
		content.add("lineVo", line);
		JsonObject notice = new JsonObject();
		notice.addProperty("title", title);
		// The content object is stored as a string inside notice, and notice as a string inside
		// payload, so each level is JSON text inside JSON. lineVo.lineId is what the invite path
		// puts in its intent.
		notice.addProperty("content", content.toString());
		JsonObject outer = new JsonObject();
		outer.addProperty("payload", notice.toString());
		// The bytes are UTF-8, which carries the Chinese title and content.
		return new GTTransmitMessage("task", "msg", outer.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Scans every posted notification and returns the first whose title extra matches, or null if
	 * none does.
	 */
	static Notification notification(String title) {
		for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
			if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void lineRefusalPushPromptsOnMainScreenAndNotifies() throws Exception {
		login();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
		// Delivered to the service directly, with the service itself as the context.
		service.onReceiveMessageData(service, message("lineCancelPublishRefuseDriver", "线路已取消"));
		shadowOf(Looper.getMainLooper()).idle();

		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The path is stored under lineApplyDriverUpdate in xb_driver_sp, the key the main screen
		// reads for its line-status prompt.
		assertEquals("lineCancelPublishRefuseDriver", app().getSharedPreferences("xb_driver_sp", 0).getString("lineApplyDriverUpdate", ""));
		Notification n = notification("线路已取消");
		assertEquals("内容:lineCancelPublishRefuseDriver", n.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens WelComeActivity with no from extra, unlike the invite
		// below.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(WelComeActivity.class.getName(), open.getComponent().getClassName());
		assertNull(open.getStringExtra("from"));
		assertFalse(main.isFinishing());
	}

	@Test
	public void eachPathPostsItsEventAndInviteOpensTheLine() throws Exception {
		Events events = new Events();
		EventBusHelper.getInstance().register(events);
		try {
			GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
			// Five paths: the first four post positions 1, 6, 7 and 8 in that order, and the
			// unknown path posts nothing.
			String[] paths = {"driverApplyResult", "driverMatch", "lineEliminateRefuseDriver", "lineCancelPublishRefuseDriver", "other"};
			for (String path : paths) {
				service.onReceiveMessageData(service, message(path, path));
			}
			assertEquals(java.util.Arrays.asList(1, 6, 7, 8), events.positions);
			// The invite notification's intent carries from=push_Apply_Line and the line id taken
			// from lineVo.
			service.onReceiveMessageData(service, message("lineInviteDriver", "新线路邀请"));
			Intent open = shadowOf(notification("新线路邀请").contentIntent).getSavedIntent();
			assertEquals("push_Apply_Line", open.getStringExtra("from"));
			assertEquals("L1001", open.getStringExtra("lineId"));
			// Six messages were delivered in this test and six notifications remain posted.
			assertEquals(6, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
		} finally {
			// Unregistering in finally keeps the collector out of later tests even when an
			// assertion fails.
			EventBusHelper.getInstance().unregister(events);
		}
	}

	@Test
	public void clientIdIsKeptUntilLoginThenSubmitted() throws Exception {
		GeTuiIntentService service = Robolectric.buildService(GeTuiIntentService.class).create().get();
		// Before login the id is only kept on the application, and no IM connection is made.
		service.onReceiveClientId(service, "cid-before-login");
		assertEquals("cid-before-login", BaseApplication.getInstance().getToken());
		assertFalse(BaseApplication.getInstance().isChatConnected());

		login();
		// After login a new id reaches the server as channelId; the wait for the chat connection
		// comes before that check.
		service.onReceiveClientId(service, "cid-logged-in");
		waitUntil(() -> BaseApplication.getInstance().isChatConnected());
		assertEquals("cid-logged-in", server.state.getAsJsonObject("drivers").getAsJsonObject("10001").get("channelId").getAsString());
	}
}
