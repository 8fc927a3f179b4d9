package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.ServerTest;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.ui.ChatActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/** What the chat-job tests share: the logged-in driver connected to a clean on-device IM, and the user's taps. */
public abstract class ChatTest extends ServerTest {

	/** The driver's shuttle group (type 4, created by him), a class group (type 3) and the school-bus group. */
	static final String SHUTTLE = "1001", CLASS_GROUP = "1002", SBG = "5f2b8c1e9d3a4b6c8e0f1a2b3c4d5e6f";
	static final Conversation.ConversationType GROUP = Conversation.ConversationType.GROUP;

	/** The JourneyEvent indexes posted while a test runs. */
	public final List<Integer> journeyEvents = new ArrayList<>();

	@Before
	public void loginAndClearIm() throws Exception {
		login();
		RongIM.connect(app().getUserPrefs().getRongToken(), null);
		for (Conversation c : RongIMClient.getInstance().getConversationList()) {
			RongIMClient.getInstance().removeConversation(c.getConversationType(), c.getTargetId());
		}
		// the names an earlier test's screens put in the on-device IM's cache and the app's name table go with its conversations
		((java.util.Map<?, ?>) ReflectionHelpers.getField(RongIM.getInstance(), "userCache")).clear();
		ReflectionHelpers.setStaticField(com.tallanex.driver.db.DBService.class, "instance", null);
		EventBusHelper.getInstance().register(this);
	}

	private final List<ActivityController<?>> started = new ArrayList<>();

	@After
	public void closeScreensAndStopListening() {
		EventBusHelper.getInstance().unregister(this);
		// The on-device IM outlives the test: screens left open would keep watching it.
		for (ActivityController<?> c : started) {
			try {
				c.get().finish();
				c.pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already gone
			}
		}
	}

	/** Starts a screen with the intent its caller builds, and has it closed after the test. */
	<A extends android.app.Activity> A start(Class<A> type, Intent intent) {
		ActivityController<A> c = Robolectric.buildActivity(type, intent);
		started.add(c);
		return c.setup().get();
	}

	public void onEventMainThread(JourneyEvent event) {
		journeyEvents.add(event.index);
	}

	static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	static BaseApplication app() {
		return BaseApplication.getInstance();
	}

	/** Opens the conversation the way the IM does and returns the screen the intent resolves to. */
	ChatActivity openChat(Conversation.ConversationType type, String id, String title) {
		RongIM.getInstance().startConversation(app(), type, id, title);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		return start(ChatActivity.class, intent);
	}

	/** The conversation screen's bar under its messages: text field, location button, send button. */
	static ViewGroup inputBar(ChatActivity chat) {
		return (ViewGroup) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(1);
	}

	/** The conversation screen's text field gets the text and its send button is tapped. */
	static void send(ChatActivity chat, String text) {
		ViewGroup bar = inputBar(chat);
		((TextView) bar.getChildAt(0)).setText(text);
		bar.getChildAt(2).performClick();
	}

	/** Taps the row at position as the user does: the adapter's view for it, handed to the list's click listener. */
	static void tapItem(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
	}

	/** Taps a button of the dialog showing last (R.id.dialog_ok / dialog_cancel of the app's dialogs). */
	static void tapDialog(int buttonId) {
		ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
	}

	/** The content text of the app's dialog showing last. */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_content_tv)).getText().toString();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The component of the next activity the app started, or null. */
	static String nextStarted(android.app.Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		return next == null ? null : next.getComponent() == null ? next.getDataString() : next.getComponent().getClassName();
	}

	/** Shows a fragment the way a host activity does, in a plain support activity. */
	<F extends Fragment> F host(F fragment) {
		FragmentActivity a = start(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		idle();
		return fragment;
	}
}
