package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.tallanex.driver.R;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.ui.MemberManageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Member management, as group settings and the shuttle group open it: transfer admin, remove, add. */
public class MemberManageJobTest extends ChatTest {

	MemberManageActivity open(String from, String groupId) throws InterruptedException {
		MemberManageActivity a = start(MemberManageActivity.class, new Intent(app(), MemberManageActivity.class)
				.putExtra("from", from).putExtra("groupid", groupId));
		settleRequests();
		return a;
	}

	JsonObject shuttle() {
		return server.state.getAsJsonArray("groups").get(0).getAsJsonObject();
	}

	/** Taps a member cell, then an entry of the manage sheet, then OK on the confirmation. */
	static void manage(MemberManageActivity a, int cell, int entry) throws InterruptedException {
		tapItem(a.findViewById(R.id.member_gridview), cell);
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		tapDialog(R.id.dialog_ok);
		settleRequests();
	}

	static String loadingText() {
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.detector_dialog_content_tv);
	}

	@Test
	public void removeAMemberThenHandTheGroupOver() throws Exception {
		MemberManageActivity manage = open("chatInfo", SHUTTLE);
		GridView grid = manage.findViewById(R.id.member_gridview);
		assertEquals(4, grid.getAdapter().getCount());

		manage(manage, 2, R.id.manage_delete_tv);
		assertEquals("[\"10001\",\"10002\"]", shuttle().getAsJsonArray("members").toString());
		assertEquals(3, grid.getAdapter().getCount());

		manage(manage, 1, R.id.manage_change_tv);
		assertEquals(app().getString(R.string.member_manage_admin_transfer), ShadowToast.getTextOfLatestToast());
		assertEquals("10002", shuttle().get("create_uid").getAsString());
	}

	@Test
	public void lastMembersAskTwiceAFormerAdminIsRefusedAndTheAddCellInvites() throws Exception {
		shuttle().getAsJsonArray("members").remove(2);
		MemberManageActivity manage = open("shuttle", SHUTTLE);
		tapItem(manage.findViewById(R.id.member_gridview), 2);
		Intent add = shadowOf(manage).getNextStartedActivity();
		assertEquals(AddMemberActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("invite_carpool_friend", add.getStringExtra("activity_tag"));
		assertEquals(SHUTTLE, add.getStringExtra("groupid"));

		// Two members left: removing one asks a second time first; cancelling keeps it.
		manage(manage, 1, R.id.manage_delete_tv);
		assertEquals(app().getString(R.string.member_manage_admin_delete), dialogText());
		tapDialog(R.id.dialog_cancel);
		assertEquals(2, shuttle().getAsJsonArray("members").size());

		// Once the group is handed over, the server refuses removals and the reason shows.
		shuttle().addProperty("create_uid", "10002");
		manage(manage, 1, R.id.manage_delete_tv);
		tapDialog(R.id.dialog_ok);
		settleRequests();
		assertEquals(2, shuttle().getAsJsonArray("members").size());
		assertEquals(com.tallanex.driver.util.ImageUtils.getErrorMessage(3003), loadingText());

		// A group the driver has left: the screen closes and the home screen is told (JourneyEvent 0).
		MemberManageActivity notIn = open("chatInfo", "1003");
		assertTrue(notIn.isFinishing());
		assertEquals(Arrays.asList(0), journeyEvents);
	}
}
