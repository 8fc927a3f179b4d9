/*
 * Exercises the group settings screen, which is started with the group id in the "id" extra, for
 * the shuttle group, the class group and group 1003. Each action is a click on a view or dialog
 * button. The result is checked in three places: the fake server's groups array through group(),
 * the IM client's stored conversation through imState(), and the screen's own text and toasts.
 * imState is static so other tests reuse it to read pin and do-not-disturb state.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.ui.ChatInfoActivity;
import com.tallanex.driver.ui.MemberManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

/** Group settings (ChatInfoActivity, opened from the conversation's right icon with the group id). */
public class GroupSettingsJobTest extends ChatTest {

	ChatInfoActivity open(String groupId) throws InterruptedException {
		ChatInfoActivity a = start(ChatInfoActivity.class, new Intent(app(), ChatInfoActivity.class).putExtra("id", groupId));
		settleRequests();
		return a;
	}

	/**
	 * Scans the groups array for a matching id string and returns null when none matches, so a
	 * caller's chained get would then throw NullPointerException.
	 */
	JsonObject group(String id) {
		for (com.google.gson.JsonElement g : server.state.getAsJsonArray("groups")) {
			if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
				return g.getAsJsonObject();
			}
		}
		return null;
	}

	/**
	 * Returns {pinned, do-not-disturb} for the group conversation; both stay false if there is no
	 * conversation or the lookup fails.
	 */
	static boolean[] imState(String id) {
		boolean[] state = new boolean[2];
		RongIMClient.getInstance().getConversation(GROUP, id, new RongIMClient.ResultCallback<Conversation>() {
			public void onSuccess(Conversation c) {
				state[0] = c != null && c.isTop();
				state[1] = c != null && c.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
			}

			public void onError(RongIMClient.ErrorCode e) {
			}
		});
		// The array is filled from the callback, so queued work is run before returning to let the
		// callback write its two values.
		idle();
		return state;
	}

	@Test
	public void membersPinMuteRenameAndQuit() throws Exception {
		ChatInfoActivity info = open(SHUTTLE);
		// The grid holds one cell more than the three members: the last cell, index 3, is the
		// invite cell tapped further down.
		assertEquals("群成员(3)", text(info.getWindow().getDecorView(), R.id.chatinfo_members_tv));
		GridView grid = info.findViewById(R.id.chatinfo_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, info.findViewById(R.id.chatinfo_manage_btn).getVisibility());

		// Pin and mute are both clicked before idle runs, so the latest toast is the one for the
		// do-not-disturb change.
		info.findViewById(R.id.chatinfo_top_img).performClick();
		info.findViewById(R.id.chatinfo_msg_img).performClick();
		idle();
		assertEquals(app().getString(R.string.fragment_bus_gruop_set_disturb_sucess), ShadowToast.getTextOfLatestToast());
		assertTrue(imState(SHUTTLE)[0]);
		assertTrue(imState(SHUTTLE)[1]);

		// The rename dialog's text is saved, then checked on the server, on the screen's name
		// label and in the IM's cached group info.
		info.findViewById(R.id.chatinfo_name_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.group_name_ed)).setText("周一到周五接送群");
		ShadowDialog.getLatestDialog().findViewById(R.id.login_save_btn).performClick();
		settleRequests();
		assertEquals("周一到周五接送群", group(SHUTTLE).get("name").getAsString());
		assertEquals("周一到周五接送群", text(info.getWindow().getDecorView(), R.id.chatinfo_name_tv));
		assertEquals("周一到周五接送群", RongIM.getInstance().getGroupInfo(SHUTTLE).getName());

		// Quitting needs the dialog's OK, after which 10001 leaves the server's member list and
		// MainActivity is started with exactly NEW_TASK and CLEAR_TASK, since any extra flag fails
		// the comparison.
		info.findViewById(R.id.logout_btn).performClick();
		tapDialog(R.id.dialog_ok);
		settleRequests();
		assertFalse(group(SHUTTLE).getAsJsonArray("members").toString().contains("10001"));
		Intent home = shadowOf(info).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertTrue(info.isFinishing());
	}

	@Test
	public void contactsClearManageAndWhoMaySeeWhat() throws Exception {
		// An incoming message makes the conversation exist, so clearing can be checked by the
		// conversation list becoming empty.
		RongIMClient.getInstance().insertIncomingMessage(GROUP, SHUTTLE, "10002", new InformationNotificationMessage("到了"));
		ChatInfoActivity info = open(SHUTTLE);
		// Saved to contacts in the seed: the tap takes it out, a second tap puts it back.
		info.findViewById(R.id.chatinfo_save_contact_img).performClick();
		settleRequests();
		assertEquals(0, group(SHUTTLE).getAsJsonArray("contacts").size());
		info.findViewById(R.id.chatinfo_save_contact_img).performClick();
		settleRequests();
		assertEquals(1, group(SHUTTLE).getAsJsonArray("contacts").size());

		info.findViewById(R.id.chatinfo_clean_tv).performClick();
		tapDialog(R.id.dialog_ok);
		idle();
		assertTrue(RongIMClient.getInstance().getConversationList().isEmpty());
		assertEquals(app().getString(R.string.fragment_bus_gruop_clear_message_sucess), ShadowToast.getTextOfLatestToast());

		// Member management receives the group id under "groupid", a different key from the "id"
		// this screen is opened with.
		info.findViewById(R.id.chatinfo_manage_btn).performClick();
		Intent manage = shadowOf(info).getNextStartedActivity();
		assertEquals(MemberManageActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals(SHUTTLE, manage.getStringExtra("groupid"));
		tapItem(info.findViewById(R.id.chatinfo_gridview), 3);
		Intent add = shadowOf(info).getNextStartedActivity();
		assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
		// The invite cell here is tagged invite_friend, while the shuttle path in member
		// management uses invite_carpool_friend.
		assertEquals("invite_friend", add.getStringExtra("activity_tag"));

		// A class group (group_type 1) shows no rename, contacts or manage; a group the driver is not in closes.
		ChatInfoActivity classGroup = open(CLASS_GROUP);
		// The class group's rename row and manage button are hidden.
		assertEquals(View.GONE, classGroup.findViewById(R.id.chatinfo_name_layout).getVisibility());
		assertEquals(View.GONE, classGroup.findViewById(R.id.chatinfo_manage_btn).getVisibility());
		ChatInfoActivity notIn = open("1003");
		// Before closing, the screen shows the not-in-group toast.
		assertEquals(app().getString(R.string.error_message_group_not_in), ShadowToast.getTextOfLatestToast());
		assertTrue(notIn.isFinishing());
	}
}
