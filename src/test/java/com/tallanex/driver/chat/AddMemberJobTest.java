package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.AddMemberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.message.InformationNotificationMessage;

/** Pick friends by letter to invite into a group or to create the shuttle group (AddMemberActivity per activity_tag). */
public class AddMemberJobTest extends ChatTest {

	AddMemberActivity open(String tag, String groupId) throws InterruptedException {
		Intent intent = new Intent(app(), AddMemberActivity.class).putExtra("activity_tag", tag);
		AddMemberActivity a = start(AddMemberActivity.class, groupId == null ? intent : intent.putExtra("groupid", groupId));
		settleRequests();
		return a;
	}

	/** Ticks the friend at child of letter group, as the user taps the round tick of that row. */
	static android.view.View tick(AddMemberActivity a, int group, int child) {
		ExpandableListView list = a.findViewById(R.id.addmember_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		android.view.View box = adapter.getChildView(group, child, false, null, list).findViewById(R.id.addmember_select_img);
		box.performClick();
		return box;
	}

	static String lastNotice(String groupId) {
		return ((InformationNotificationMessage) RongIMClient.getInstance().getLatestMessages(GROUP, groupId, 1).get(0)
				.getContent()).getMessage();
	}

	JsonObject group(int index) {
		return server.state.getAsJsonArray("groups").get(index).getAsJsonObject();
	}

	@Test
	public void inviteAFriendIntoTheGroupAndTellTheGroup() throws Exception {
		AddMemberActivity add = open("invite_friend", SHUTTLE);
		ExpandableListView list = add.findViewById(R.id.addmember_listview);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		tick(add, 0, 0);
		add.findViewById(R.id.addmember_sure_img).performClick();
		settleRequests();
		assertTrue(group(0).getAsJsonArray("members").toString().contains("10000"));
		assertEquals("校车客服" + app().getString(R.string.addmember_add_group), lastNotice(SHUTTLE));
		assertTrue(add.isFinishing());
	}

	@Test
	public void emptyPicksNoFriendsAnExistingShuttleGroupAndANewOne() throws Exception {
		// Nothing ticked: a prompt, no request.
		AddMemberActivity add = open("invite_carpool_friend", SHUTTLE);
		add.findViewById(R.id.addmember_sure_img).performClick();
		assertEquals(app().getString(R.string.addmember_select_friends), ShadowToast.getTextOfLatestToast());
		// Ticked twice is unticked again; the carpool invite adds the one left ticked.
		tick(add, 1, 0).performClick();
		tick(add, 0, 0);
		add.findViewById(R.id.addmember_sure_img).performClick();
		settleRequests();
		assertEquals("[\"10001\",\"10002\",\"10003\",\"10000\"]", group(0).getAsJsonArray("members").toString());

		// The driver already has a shuttle group: the server says so and confirming opens it.
		AddMemberActivity exists = open("create_carpool_group", null);
		tick(exists, 1, 0);
		exists.findViewById(R.id.addmember_sure_img).performClick();
		settleRequests();
		assertEquals(app().getString(R.string.error_message_group_is), dialogText());
		tapDialog(R.id.dialog_ok);
		assertEquals("rong://com.tallanex.driver/conversation/group?targetId=1001&title=" + group(0).get("name").getAsString(),
				android.net.Uri.decode(nextStarted(exists)));
		assertTrue(exists.isFinishing());

		// Without one, it is created: the group hears of it, the home screen is told (1) and shown.
		group(0).getAsJsonArray("members").remove(0);
		AddMemberActivity create = open("create_carpool_group", null);
		tick(create, 1, 0);
		create.findViewById(R.id.addmember_sure_img).performClick();
		settleRequests();
		assertEquals("1004", group(3).get("id").getAsString());
		assertEquals(app().getString(R.string.addmember_send_message_to_group), lastNotice("1004"));
		assertEquals(group(3).get("name").getAsString(), RongIM.getInstance().getGroupInfo("1004").getName());
		assertEquals(MainActivity.class.getName(), nextStarted(create));
		assertTrue(create.isFinishing());

		// No friends at all: the user is told, and leaving the create flow tells the home screen (0).
		server.state.add("friends", new JsonArray());
		AddMemberActivity none = open("create_carpool_group", null);
		assertEquals(app().getString(R.string.addmember_add_no_fridends), dialogText());
		tapDialog(R.id.dialog_ok);
		assertTrue(none.isFinishing());
		assertEquals(Arrays.asList(1, 0), journeyEvents);
	}
}
