/*
 * Hosts ShuttleGroupFragment on the fake server's first group and drives it like the group
 * settings screen: open member management tagged as coming from "shuttle", rename through the name
 * dialog, open the chat, and quit. Quitting is checked through the server's member list and
 * through journeyEvents holding a single 0. The second test removes the first member so no shuttle
 * group is found, and expects the page to start AddMemberActivity to create one.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.fragment.ShuttleGroupFragment;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.ui.MemberManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import io.rong.imkit.RongIM;

/** The shuttle group's settings page (ShuttleGroupFragment): members, manage, rename, chat, quit; none yet leads to creating one. */
public class ShuttleGroupJobTest extends ChatTest {

	JsonObject shuttle() {
		return server.state.getAsJsonArray("groups").get(0).getAsJsonObject();
	}

	@Test
	public void theShuttlePageManagesRenamesChatsAndQuits() throws Exception {
		ShuttleGroupFragment page = host(new ShuttleGroupFragment());
		settleRequests();
		View root = page.getView();
		assertEquals("群成员(3)", text(root, R.id.chatinfo_members_tv));
		// Three members give four cells, the last being the add cell.
		assertEquals(4, ((GridView) root.findViewById(R.id.chatinfo_gridview)).getAdapter().getCount());

		root.findViewById(R.id.chatinfo_manage_btn).performClick();
		Intent manage = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(MemberManageActivity.class.getName(), manage.getComponent().getClassName());
		assertEquals("shuttle", manage.getStringExtra("from"));

		root.findViewById(R.id.chatinfo_name_layout).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.group_name_ed)).setText("小宇乐乐豆豆接送群");
		ShadowDialog.getLatestDialog().findViewById(R.id.login_save_btn).performClick();
		settleRequests();
		assertEquals("小宇乐乐豆豆接送群", shuttle().get("name").getAsString());
		assertEquals("小宇乐乐豆豆接送群", RongIM.getInstance().getGroupInfo(SHUTTLE).getName());

		root.findViewById(R.id.chat_btn).performClick();
		// The chat URI carries the new name, so the title comes from the renamed group.
		assertEquals("rong://com.tallanex.driver/conversation/group?targetId=1001&title=小宇乐乐豆豆接送群",
				Uri.decode(nextStarted(page.getActivity())));

		root.findViewById(R.id.logout_btn).performClick();
		tapDialog(R.id.dialog_ok);
		settleRequests();
		assertFalse(shuttle().getAsJsonArray("members").toString().contains("10001"));
		// Quitting posts exactly one JourneyEvent, with value 0.
		assertEquals(Arrays.asList(0), journeyEvents);
	}

	@Test
	public void withoutAShuttleGroupThePageLeadsToCreatingOne() throws Exception {
		// Without members[0], the shuttle page finds no group of its own.
		shuttle().getAsJsonArray("members").remove(0);
		ShuttleGroupFragment page = host(new ShuttleGroupFragment());
		settleRequests();
		Intent create = shadowOf(page.getActivity()).getNextStartedActivity();
		assertEquals(AddMemberActivity.class.getName(), create.getComponent().getClassName());
		assertEquals("create_carpool_group", create.getStringExtra("activity_tag"));
		// Starting the create screen leaves the page itself resumed.
		assertTrue(page.isResumed());
	}
}
