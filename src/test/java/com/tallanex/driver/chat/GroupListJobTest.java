/*
 * Drives the group list screen and the sub-conversation list screen against the fake server state
 * held by the shared test base. The group-list test opens the screen, checks its rows and the chat
 * URI that a row tap starts. It then strips member id 10001 from every group in server.state and
 * reopens the screen to see the empty state. The sub-list test starts the screen twice with
 * different type query values and compares the titles.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.GroupChatActivity;
import com.tallanex.driver.ui.SubChatActivity;

import org.junit.Test;

import io.rong.imkit.RongIM;

/** The driver's group list (GroupChatActivity) and the IM's sub-conversation list (SubChatActivity). */
public class GroupListJobTest extends ChatTest {

	GroupChatActivity open() throws InterruptedException {
		GroupChatActivity a = start(GroupChatActivity.class, new Intent(app(), GroupChatActivity.class));
		// The screen's server requests are let finish here so the adapter is filled before any
		// caller inspects it.
		settleRequests();
		return a;
	}

	@Test
	public void theGroupListOpensAGroupChatAndIsEmptyWithoutGroups() throws Exception {
		GroupChatActivity groups = open();
		ListView list = groups.findViewById(R.id.groupchat_listview);
		// Index 1 of the two rows is the one whose tap below opens group 1002.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("实验小学二年级(2)班家长群", RongIM.getInstance().getGroupInfo(CLASS_GROUP).getName());
		tapItem(list, 1);
		// Uri.decode turns the percent-encoded title back into readable text so it can be compared
		// literally.
		assertEquals("rong://com.tallanex.driver/conversation/group?targetId=1002&title=实验小学二年级(2)班家长群",
				Uri.decode(nextStarted(groups)));

		// Editing server.state leaves the already-open screen untouched, so a new one is opened
		// afterwards to see the change.
		for (JsonElement g : server.state.getAsJsonArray("groups")) {
			g.getAsJsonObject().getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive("10001"));
		}
		GroupChatActivity none = open();
		// With no groups left, the list is hidden and the tip shows in its place.
		assertEquals(View.GONE, none.findViewById(R.id.groupchat_listview).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.group_tip_tv).getVisibility());
	}

	@Test
	public void theSubConversationListIsTitledByItsType() {
		// The type query parameter picks the title: "group" gets the group title, and another
		// value such as customer_service gets the default title string.
		SubChatActivity sub = start(SubChatActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.tallanex.driver/subconversationlist?type=group")));
		assertEquals(app().getString(R.string.de_actionbar_sub_group), text(sub.getWindow().getDecorView(), R.id.chat_title_tv));
		assertEquals(View.GONE, sub.findViewById(R.id.chat_title_right_img).getVisibility());
		SubChatActivity other = start(SubChatActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("rong://com.tallanex.driver/subconversationlist?type=customer_service")));
		assertEquals(app().getString(R.string.de_actionbar_sub_defult), text(other.getWindow().getDecorView(), R.id.chat_title_tv));
		// The back image finishes the activity.
		other.findViewById(R.id.chat_title_back_img).performClick();
		assertTrue(other.isFinishing());
	}
}
