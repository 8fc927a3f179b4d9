/*
 * Checks that opening the message centre fills the local user cache. 12002 is saved to DBService
 * beforehand, while 12001 has no cached entry and must be fetched from the fake server. Once
 * 12001's name arrives, a further message from 12001 must not add a row, so the conversation list
 * still holds two entries.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.tallanex.driver.R;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.ui.ChatListActivity;

import org.junit.Test;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

/** The message centre lists the IM's conversations under the notice rows, naming users from the local cache or the server. */
public class MessageCentreJobTest extends ChatTest {

	@Test
	public void conversationsAreNamedFromTheCacheOrFetchedFromTheServer() throws Exception {
		Conversation.ConversationType p = Conversation.ConversationType.PRIVATE;
		DBService.getInstance(app()).save(new UsreModel("12002", "陈思琪", com.tallanex.driver.config.ApiUrls.BASE_URL + "files/img/avatar/12002.jpg"));
		RongIMClient.getInstance().insertIncomingMessage(p, "12002", "12002", new InformationNotificationMessage("放学见"));
		RongIMClient.getInstance().insertIncomingMessage(p, "12001", "12001", new InformationNotificationMessage("明天请假"));

		ChatListActivity activity = start(ChatListActivity.class, new Intent(app(), ChatListActivity.class));
		// The server fetch is asynchronous, so the test polls until 12001's cached name is set.
		waitUntil(() -> DBService.getInstance(app()).getUserById("12001").name != null);
		// 10001 sent no message, yet its name is cached too after the screen opens.
		assertEquals("王师傅", DBService.getInstance(app()).getUserById("10001").name);
		assertEquals("张小宇", DBService.getInstance(app()).getUserById("12001").name);

		RongIMClient.getInstance().insertIncomingMessage(p, "12001", "12001", new InformationNotificationMessage("谢谢师傅"));
		settleRequests();
		// Fragment 0 of the activity is taken as the chat fragment; the list is the root view of
		// its conversationlist child fragment.
		Fragment chat = activity.getSupportFragmentManager().getFragments().get(0);
		ListView list = (ListView) chat.getChildFragmentManager().findFragmentById(R.id.conversationlist).getView();
		// The third message went to the existing 12001 conversation, so the two rows stay two.
		assertEquals(2, list.getAdapter().getCount());
	}
}
