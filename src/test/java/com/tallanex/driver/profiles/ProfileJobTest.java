/*
 * Opens member profiles by uid, as the member lists do, and checks what each one shows and offers
 * for the greet state that the seed data gives each uid. Calls, chat, blacklisting and greetings
 * are driven by taps on the profile and on the dialogs it raises. Results are then checked in the
 * server's blacklist, friendRequests and users lists or in the intents that get started. The last
 * test shows that opening a profile caches the member in DBService, which ChatListActivity reads
 * for names and portraits.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.ui.ChatListActivity;
import com.tallanex.driver.ui.GreetActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.util.ImageUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.rong.imlib.model.UserInfo;

/** A member's profile (InfoActivity, opened with check_uid as the member lists do) and the greeting. */
public class ProfileJobTest extends ProfilesTest {

	/**
	 * Passes the uid under InfoActivity.CHECK_UID and settles, so the profile loaded from the
	 * server is on screen before the asserts.
	 */
	static InfoActivity open(String uid) throws InterruptedException {
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class,
				new Intent(BaseApplication.getInstance(), InfoActivity.class).putExtra(InfoActivity.CHECK_UID, uid)).setup().get();
		settle();
		return info;
	}

	@Test
	public void aFriendsProfileShowsDetailsAndContactsCallsChatsAndBlacklists() throws Exception {
		// Uid 10002 is a friend in the seed data, and its head title, child name, school and phone
		// come from that record.
		InfoActivity info = open("10002");
		assertEquals("乐乐妈妈", text(info, R.id.info_head_tv));
		assertEquals("李乐乐", text(info, R.id.info_name_tv));
		assertEquals("上海市实验小学", text(info, R.id.info_schooladdress_tv));
		assertEquals("13800138002", text(info, R.id.info_phone_tv));

		tap(info, R.id.layout_info_phone_back_contact);
		// The spare-contact dialog lists two entries; it is dismissed so it is no longer the
		// showing dialog at the next step.
		assertEquals(2, ((ListView) dialog().findViewById(R.id.back_contact)).getAdapter().getCount());
		dialog().dismiss();

		tap(info, R.id.layout_info_phone);
		// The call needs a confirmation first. The dial intent is read from the application's
		// started activities, not from the activity's own.
		tapDialog(R.id.dialog_ok);
		Intent call = shadowOf(BaseApplication.getInstance()).getNextStartedActivity();
		assertEquals("tel:13800138002", call.getDataString());

		tap(info, R.id.info_sendmsg_btn);
		// The chat intent has no component, so nextClass returns its data string, which names the
		// private conversation with 10002.
		assertTrue(nextClass(info).contains("/conversation/private?targetId=10002"));

		// After the confirmation and a settle, the server's blacklist pairs 10001 with 10002, the
		// button shows the added text and chat is disabled.
		tap(info, R.id.info_add_blacklist_btn);
		tapDialog(R.id.dialog_ok);
		settle();
		assertTrue(server.state.get("blacklist").toString().contains("{\"uid\":\"10001\",\"target\":\"10002\"}"));
		assertEquals(info.getString(R.string.infoactivity_black_added), text(info, R.id.info_add_blacklist_btn));
		assertFalse(info.findViewById(R.id.info_sendmsg_btn).isEnabled());
	}

	@Test
	public void theActionsFollowTheGreetState() throws Exception {
		// Unanswered greeting (-1): greet instead of chat, no blacklisting.
		InfoActivity pending = open("10004");
		// With greet state -1 the send button reads as greet and the blacklist button is disabled.
		assertEquals(pending.getString(R.string.infoactivity_greet), text(pending, R.id.info_sendmsg_btn));
		assertFalse(pending.findViewById(R.id.info_add_blacklist_btn).isEnabled());
		// They greeted me (2): chat.
		InfoActivity greeted = open("10005");
		tap(greeted, R.id.info_sendmsg_btn);
		assertTrue(nextClass(greeted).contains("targetId=10005"));
		// Blacklisted (-2): both off.
		InfoActivity blocked = open("10006");
		assertFalse(blocked.findViewById(R.id.info_sendmsg_btn).isEnabled());
		assertEquals(blocked.getString(R.string.infoactivity_black_added), text(blocked, R.id.info_add_blacklist_btn));
		// My own profile: no actions; a member without spare contacts: no contact dialog.
		InfoActivity mine = open("10001");
		assertEquals(View.GONE, mine.findViewById(R.id.info_sendmsg_btn).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.info_add_blacklist_btn).getVisibility());
		tap(mine, R.id.layout_info_phone_back_contact);
		assertNull(dialog());
	}

	@Test
	public void aGreetingIsSentFromTheProfile() throws Exception {
		InfoActivity info = open("10004");
		tap(info, R.id.info_sendmsg_btn);
		// The greet button starts GreetActivity, and that same intent builds the screen, so the
		// name shown comes from what the profile put in it.
		Intent intent = next(info);
		assertEquals(GreetActivity.class.getName(), intent.getComponent().getClassName());
		GreetActivity greet = Robolectric.buildActivity(GreetActivity.class, intent).setup().get();
		assertEquals("陈妞妞", text(greet, R.id.greet_name_tv));
		((EditText) greet.findViewById(R.id.greet_content_ed)).setText("一起拼车吧");
		// The counter shows the typed length over the limit of 40, so five characters give 5/40.
		assertEquals("5/40", text(greet, R.id.tv_number));
		tap(greet, R.id.addmember_sure_img);
		settle();
		// Sending shows a success dialog and stores the text in friendRequests for 10004; the
		// dialog's OK then finishes the screen.
		assertEquals(greet.getString(R.string.greet_sucess), dialogText());
		assertEquals("一起拼车吧", row("friendRequests", "to", "10004").get("content").getAsString());
		tapDialog(R.id.dialog_ok);
		assertTrue(greet.isFinishing());
	}

	@Test
	public void aGreetingIsCutAtFortyCharactersAndAnEmptyOneIsRefused() throws Exception {
		// Built directly with the uid and name extras the greet screen reads.
		GreetActivity greet = Robolectric.buildActivity(GreetActivity.class,
				new Intent().putExtra("uid", "10005").putExtra("name", "赵小宝")).setup().get();
		EditText content = greet.findViewById(R.id.greet_content_ed);
		// Typing 41 characters leaves 40 in the field and shows a toast naming the limit of 40.
		content.setText("12345678901234567890123456789012345678901");
		assertEquals(40, content.getText().length());
		assertEquals(greet.getString(R.string.greet_string_length, 40), toast());

		content.setText("");
		// An empty greeting gets error 1002's message; nothing is stored for 10005 and the screen
		// stays open.
		tap(greet, R.id.addmember_sure_img);
		settle();
		assertEquals(ImageUtils.getErrorMessage(1002), dialogText());
		assertNull(row("friendRequests", "to", "10005"));
		assertFalse(greet.isFinishing());
	}

	@Test
	public void theProfileCachesTheMemberForTheChatList() throws Exception {
		// Opening the profile caches 10002, so a ChatListActivity built afterwards finds the name
		// and portrait URL without a server call of its own.
		open("10002");
		ChatListActivity chats = Robolectric.buildActivity(ChatListActivity.class).setup().get();
		UserInfo cached = chats.getUserInfo("10002");
		assertEquals("乐乐妈妈", cached.getName());
		assertEquals(com.tallanex.driver.config.ApiUrls.BASE_URL + "files/img/avatar/10002.jpg", cached.getPortraitUri().toString());
		// A changed relation overwrites the cached row on the next visit.
		row("users", "uid", "10002").addProperty("identity_id", "4");
		open("10002");
		assertEquals("乐乐奶奶", DBService.getInstance(chats).getUserById("10002").getName());
		// A member never seen is not known to the chat list.
		assertNull(chats.getUserInfo("30001"));
	}
}
