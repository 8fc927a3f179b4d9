/*
 * Covers the pickup schedule both as ScheduleActivity, opened with a group_id extra, and as
 * ScheduleFragment hosted on the shuttle page. An edit follows one order: click schedule_sure_img
 * to enter editing, pick() a member for each slot through SelectMemberActivity, then click
 * info_sure_btn to save. The saved slots are read back from groups[0].schedule in server.state,
 * and the group receives a SendMessage. The shuttle conversation's pin state is read through
 * GroupSettingsJobTest.imState and follows whether 10001 appears in the schedule.
 */
package com.tallanex.driver.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.tallanex.driver.R;
import com.tallanex.driver.fragment.ScheduleFragment;
import com.tallanex.driver.model.SendMessage;
import com.tallanex.driver.ui.ScheduleActivity;
import com.tallanex.driver.ui.SelectMemberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.rong.imlib.RongIMClient;
import io.rong.message.InformationNotificationMessage;

/** The pickup schedule (ScheduleActivity and the shuttle page's ScheduleFragment), a member picked per slot. */
public class ScheduleJobTest extends ChatTest {

	ScheduleActivity open(String groupId) throws InterruptedException {
		ScheduleActivity a = start(ScheduleActivity.class, new Intent(app(), ScheduleActivity.class).putExtra("group_id", groupId));
		settleRequests();
		return a;
	}

	/** Taps a slot, then in the member picker it opens taps the member row and the tick. */
	void pick(Activity screen, GridView slots, int slot, int memberRow) throws InterruptedException {
		tapItem(slots, slot);
		// The slot tap must start SelectMemberActivity; the picker is then started from that
		// intent and its member list loaded before a row is tapped.
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(SelectMemberActivity.class.getName(), ask.getComponent().getClassName());
		SelectMemberActivity picker = start(SelectMemberActivity.class, ask);
		settleRequests();
		tapItem((AdapterView<?>) picker.findViewById(R.id.select_listview), memberRow);
		picker.findViewById(R.id.select_sure_img).performClick();
		assertTrue(picker.isFinishing());
		// Queued work runs so the picked member reaches the slot grid before the caller reads it.
		idle();
	}

	static String slotName(GridView slots, int slot) {
		// The cell is built through the adapter's getView with no recycled view, so its bound text
		// is read without the grid laying out.
		return text(slots.getAdapter().getView(slot, null, slots), R.id.gridview_name_tv);
	}

	JsonArray schedule() {
		// groups[0] is the group these tests open as SHUTTLE.
		return server.state.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("schedule");
	}

	static boolean pinned() {
		return GroupSettingsJobTest.imState(SHUTTLE)[0];
	}

	@Test
	public void theAdminPicksMembersForSlotsAndTheGroupIsTold() throws Exception {
		// The incoming message makes the group conversation exist, so opening the schedule can pin
		// it.
		RongIMClient.getInstance().insertIncomingMessage(GROUP, SHUTTLE, "10002", new InformationNotificationMessage("hi"));
		ScheduleActivity schedule = open(SHUTTLE);
		GridView slots = schedule.findViewById(R.id.gridview);
		assertEquals("乐乐妈妈", slotName(slots, 1));
		// The seed has 10001 in slots 3 and 6, so opening the schedule pins the conversation.
		assertTrue(pinned());

		schedule.findViewById(R.id.schedule_sure_img).performClick();
		pick(schedule, slots, 7, 1);
		pick(schedule, slots, 0, 3);
		assertEquals("乐乐妈妈", slotName(slots, 7));
		assertEquals("", slotName(slots, 0));
		schedule.findViewById(R.id.info_sure_btn).performClick();
		settleRequests();
		// Row 3 of the picker leaves slot 0 empty, "" both on screen and in the array, while slot
		// 7 becomes 10002, the id that slot 1 shows as 乐乐妈妈.
		assertEquals("[\"\",\"10002\",\"10003\",\"10001\",\"10002\",\"10003\",\"10001\",\"10002\",\"\",\"\",\"\",\"\",\"\",\"\"]",
				schedule().toString());
		SendMessage told = (SendMessage) RongIMClient.getInstance().getLatestMessages(GROUP, SHUTTLE, 1).get(0).getContent();
		// The group notice carries the group id as its content.
		assertEquals(SHUTTLE, told.content);
		assertTrue(schedule.isFinishing());
	}

	@Test
	public void onlyTheAdminEditsAPickIsNeededAndThePinFollowsTheDriversSlots() throws Exception {
		// The class group hides the edit entry.
		assertEquals(View.GONE, open(CLASS_GROUP).findViewById(R.id.schedule_sure_img).getVisibility());

		ScheduleActivity schedule = open(SHUTTLE);
		schedule.findViewById(R.id.schedule_sure_img).performClick();
		schedule.findViewById(R.id.info_sure_btn).performClick();
		// Saving with no pick made shows this toast instead of saving.
		assertEquals("请选择人员", ShadowToast.getTextOfLatestToast());
		schedule.finish();

		// The driver in no slot: his pinned group conversation is unpinned.
		JsonArray other = new JsonArray();
		// The schedule is replaced by one that holds only 10002, then the conversation is pinned,
		// so reopening must unpin it.
		other.add("10002");
		server.state.getAsJsonArray("groups").get(0).getAsJsonObject().add("schedule", other);
		RongIMClient.getInstance().setConversationToTop(GROUP, SHUTTLE, true);
		open(SHUTTLE).finish();
		assertFalse(pinned());
	}

	@Test
	public void theShuttlePageScheduleGetsThePickAndWithoutAGroupShowsTheGuide() throws Exception {
		if (ScheduleActivity.instance != null) {
			ScheduleActivity.instance.finish();
		}
		ScheduleFragment page = host(new ScheduleFragment());
		settleRequests();
		GridView slots = page.getView().findViewById(R.id.gridview);
		// Slot 2 is 10003, shown as 豆豆爸爸; picking row 2 for slot 8 stores 10003 at index 8.
		assertEquals("豆豆爸爸", slotName(slots, 2));
		page.getView().findViewById(R.id.schedule_sure_img).performClick();
		pick(page.getActivity(), slots, 8, 2);
		assertEquals("豆豆爸爸", slotName(slots, 8));
		page.getView().findViewById(R.id.info_sure_btn).performClick();
		settleRequests();
		assertEquals("10003", schedule().get(8).getAsString());
		assertTrue(RongIMClient.getInstance().getLatestMessages(GROUP, SHUTTLE, 1).get(0).getContent() instanceof SendMessage);

		// Without members[0], no shuttle group is found, so the fragment shows a dialog holding
		// guidePager.
		server.state.getAsJsonArray("groups").get(0).getAsJsonObject().getAsJsonArray("members").remove(0);
		host(new ScheduleFragment());
		settleRequests();
		assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.guidePager) != null);
	}
}
