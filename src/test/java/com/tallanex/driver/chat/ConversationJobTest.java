package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.ChatActivity;
import com.tallanex.driver.ui.ChatInfoActivity;
import com.tallanex.driver.ui.ChatListActivity;

import org.junit.Test;

import java.util.Arrays;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

/** The conversation screen as the IM opens it (rong:// intent), private and group: typing and sending, the group's right icon. */
public class ConversationJobTest extends ChatTest {

	@Test
	public void privateAndGroupConversationsOpenFromTheImAndTheGroupIconLeadsToItsSettings() throws Exception {
		RongIMClient.getInstance().insertIncomingMessage(Conversation.ConversationType.PRIVATE, "12001", "12001",
				new InformationNotificationMessage("明天请假"));
		// the message centre names the parent once the server has told it, and the conversation is titled so
		ChatListActivity centre = start(ChatListActivity.class, new Intent(app(), ChatListActivity.class));
		settleRequests();
		tapItem((ListView) centre.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
				.findFragmentById(R.id.conversationlist).getView(), 0);
		ChatActivity chat = start(ChatActivity.class, shadowOf(centre).getNextStartedActivity());
		assertEquals("张小宇", text(chat.getWindow().getDecorView(), R.id.chat_title_tv));
		assertEquals(View.GONE, chat.findViewById(R.id.chat_title_right_img).getVisibility());
		send(chat, "好的");
		send(chat, " ");
		send(chat, "路上注意安全");
		idle();
		ListView messages = messages(chat);
		assertEquals(Arrays.asList("张小宇: 明天请假", "王师傅: 好的", "王师傅: 路上注意安全"),
				Arrays.asList(messages.getAdapter().getItem(0), messages.getAdapter().getItem(1), messages.getAdapter().getItem(2)));
		assertEquals(3, messages.getAdapter().getCount());

		// a member's message in the group is listed under the name the server gives for him
		RongIMClient.getInstance().insertIncomingMessage(GROUP, CLASS_GROUP, "10002", new InformationNotificationMessage("放学晚点到"));
		ChatActivity group = openChat(GROUP, CLASS_GROUP, "二年级(2)班家长群");
		settleRequests();
		assertEquals("李乐乐: 放学晚点到", messages(group).getAdapter().getItem(0));
		View right = group.findViewById(R.id.chat_title_right_img);
		assertEquals(View.VISIBLE, right.getVisibility());
		right.performClick();
		Intent[] next = {null};
		waitUntil(() -> (next[0] = shadowOf(group).getNextStartedActivity()) != null);
		assertEquals(ChatInfoActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals(CLASS_GROUP, next[0].getStringExtra("id"));
	}

	static ListView messages(ChatActivity chat) {
		return (ListView) ((ViewGroup) chat.getSupportFragmentManager().findFragmentById(R.id.conversation).getView()).getChildAt(0);
	}

	@Test
	public void theRightIconFollowsTheGroupKindAndAGoneGroupIsDropped() throws Exception {
		// The shuttle group (type 4) and the school-bus group (sbg_type 1) lead back to the home screen.
		ChatActivity shuttle = openChat(GROUP, SHUTTLE, null);
		assertEquals(app().getString(R.string.chatactivity_new_friends), text(shuttle.getWindow().getDecorView(), R.id.chat_title_tv));
		shuttle.findViewById(R.id.chat_title_right_img).performClick();
		waitUntil(shuttle::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(shuttle));

		ChatActivity bus = openChat(GROUP, SBG, "校车群");
		settleRequests();
		assertEquals(View.VISIBLE, bus.findViewById(R.id.chat_title_right_img).getVisibility());
		bus.findViewById(R.id.chat_title_right_img).performClick();
		waitUntil(bus::isFinishing);
		assertEquals(MainActivity.class.getName(), nextStarted(bus));
		assertEquals(Arrays.asList(1, 4), journeyEvents);
		// A school-bus group of sbg_type 2 has no right icon.
		server.state.getAsJsonArray("sbg").get(0).getAsJsonObject().addProperty("sbg_type", 2);
		ChatActivity bus2 = openChat(GROUP, SBG, "校车群");
		settleRequests();
		assertEquals(View.GONE, bus2.findViewById(R.id.chat_title_right_img).getVisibility());

		// A school-bus group that no longer exists: its conversation goes, and confirming leaves.
		String goneBus = "00000000000000000000000000000000";
		RongIMClient.getInstance().insertIncomingMessage(GROUP, goneBus, "10002", new InformationNotificationMessage("hi"));
		ChatActivity left = openChat(GROUP, goneBus, null);
		waitUntil(() -> "您已经不在此校车群组".equals(dialogText()));
		assertEquals("您已经不在此校车群组", dialogText());
		assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
		tapDialog(R.id.dialog_ok);
		assertTrue(left.isFinishing());

		// A dissolved chat group (error 4001 with its id): removed, and the user is told.
		RongIMClient.getInstance().insertIncomingMessage(GROUP, "9999", "10002", new InformationNotificationMessage("hi"));
		ChatActivity gone = openChat(GROUP, "9999", null);
		gone.findViewById(R.id.chat_title_right_img).performClick();
		waitUntil(() -> app().getString(R.string.chatactivity_group_dissolution).equals(dialogText()));
		assertEquals(app().getString(R.string.chatactivity_group_dissolution), dialogText());
		assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
	}
}
