/*
 * Drives the new-friends, contacts and blacklist screens under Robolectric and checks their effect
 * on the server state held by ProfilesTest, through friends(), row() and server.state. Rows are
 * built straight from each list's adapter by row() and child(), so clicks go to views the adapter
 * makes rather than to rows laid out on screen. swipeLeft() sends the touch sequence that slides a
 * row open. The first two tests work on the same two pending requests, a greeting at row 0 and a
 * group invitation at row 1: the first test accepts both and the second refuses both.
 */
package com.tallanex.driver.profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.ui.BlackListActivity;
import com.tallanex.driver.ui.ContactActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.ui.NewFriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** New friends (greetings and group invitations, with the map), the contacts and the blacklist. */
public class FriendsJobTest extends ProfilesTest {

	/**
	 * Builds a fresh view for the row at position, with no view to reuse; it is not the view shown
	 * in the list.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Does the same for an expandable list, asking for child child of group group as though it
	 * were not the group's last child.
	 */
	static View child(ExpandableListView list, int group, int child) {
		return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
	}

	/** Drags a row's front part to the left, as the user reveals the delete button behind it. */
	static void swipeLeft(View front) {
		// Three events over 100 ms: down at x 300, then move and up at x 100. That is a 200-pixel
		// drag to the left with y nearly unchanged.
		long t = SystemClock.uptimeMillis();
		front.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
		front.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 12, 0));
		front.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 12, 0));
	}

	@Test
	public void newFriendsAreAcceptedAndAGroupInvitationJoinedWithTheMemberOnTheMap() throws Exception {
		NewFriendsActivity news = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		settle();
		ListView list = news.findViewById(R.id.newfriends_listview);
		assertEquals(2, list.getAdapter().getCount());
		View greeting = row(list, 0);
		assertEquals("小宝爸爸" + news.getString(R.string.adapter_new_friend_add), text(greeting, R.id.newfriends_name_tv));

		// Tapping the row shows where the member lives.
		greeting.findViewById(R.id.id_front_layout).performClick();
		// After the tap, the member's home at latitude 31.17, longitude 121.405 must fall inside
		// the map's visible region.
		MapView map = news.findViewById(R.id.newfriends_map);
		assertTrue(map.getMap().getProjection().getVisibleRegion().latLngBounds.contains(new LatLng(31.17, 121.405)));

		// Accepting the greeting makes 10001 and 10005 friends and offers a chat; OK opens the
		// private conversation with 10005.
		greeting.findViewById(R.id.newfriends_add_btn).performClick();
		settle();
		assertTrue(friends("10001", "10005"));
		assertEquals(news.getString(R.string.newfriends_chat_prompt), dialogText());
		tapDialog(R.id.dialog_ok);
		assertTrue(nextClass(news).contains("/conversation/private?targetId=10005"));

		// The accepted greeting leaves the list, so the group invitation is now row 0. Accepting
		// it adds 10001 to group 1003 and opens its conversation, with the URI-encoded group name
		// as title.
		assertEquals(1, list.getAdapter().getCount());
		row(list, 0).findViewById(R.id.newfriends_add_btn).performClick();
		settle();
		assertTrue(row("groups", "id", "1003").get("members").toString().contains("10001"));
		assertTrue(nextClass(news).contains("/conversation/group?targetId=1003&title=" + android.net.Uri.encode("周末足球群")));
	}

	@Test
	public void refusedRequestsLeaveTheListAndNoFriendship() throws Exception {
		// The home place is known (the child profile was saved) while no parent profile is loaded.
		BaseApplication.getInstance().setLocation(new LatLng(31.188, 121.438));
		NewFriendsActivity news = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
		settle();
		ListView list = news.findViewById(R.id.newfriends_listview);
		// Row 1, the group invitation, is refused first, so the greeting stays at row 0 for the
		// second tap.
		row(list, 1).findViewById(R.id.newfriends_delete_btn).performClick();
		settle();
		row(list, 0).findViewById(R.id.newfriends_delete_btn).performClick();
		settle();
		assertFalse(friends("10001", "10005"));
		// A refused invitation is kept with status -1 rather than removed, and the emptied list
		// shows the tip.
		assertEquals("-1", row("groupInvites", "uid", "10001").get("status").getAsString());
		assertFalse(row("groups", "id", "1003").get("members").toString().contains("10001"));
		assertEquals(View.VISIBLE, news.findViewById(R.id.newfriends_tip_tv).getVisibility());
	}

	/** A keyboard is up while the user types the search (Robolectric's input method is never active). */
	@Implements(InputMethodManager.class)
	public static class ActiveKeyboard extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive() {
			return true;
		}
	}

	@Test
	@Config(shadows = ActiveKeyboard.class)
	public void contactsAreGroupedByLetterSearchedAndDeletedWithASwipe() throws Exception {
		ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class).setup().get();
		settle();
		ExpandableListView list = contacts.findViewById(R.id.contact_listview);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// Contacts are grouped by initial letter into three groups; group 1 is L, and its first
		// child is checked by name.
		assertEquals(3, groups.getGroupCount());
		assertEquals("L", ((ContactGroupModel) groups.getGroup(1)).name);
		assertEquals("乐乐妈妈", text(child(list, 1, 0), R.id.child_name_tv));

		EditText search = contacts.findViewById(R.id.contact_search_ed);
		// The search field gets focus before Enter is sent, as it would while the user types; the
		// search then narrows the list to one group.
		shadowOf(contacts).setCurrentFocus(search);
		search.setText("豆豆");
		contacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("豆豆爸爸", text(child(list, 0, 0), R.id.child_name_tv));

		child(list, 0, 0).findViewById(R.id.id_front_layout).performClick();
		// Tapping a contact opens InfoActivity.
		assertEquals(InfoActivity.class.getName(), next(contacts).getComponent().getClassName());

		// A new row view is built for the swipe; a negative translationX afterwards shows that the
		// front part slid left, uncovering btn_delete.
		View row = child(list, 0, 0);
		View front = row.findViewById(R.id.id_front_layout);
		swipeLeft(front);
		assertTrue(front.getTranslationX() < 0);
		row.findViewById(R.id.btn_delete).performClick();
		settle();
		// Deleting removes the friendship with 10003, and the list then shows two groups, one
		// fewer than the three at the start.
		assertFalse(friends("10001", "10003"));
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());

		tap(contacts, R.id.contact_blacklist_tv);
		assertEquals(BlackListActivity.class.getName(), nextClass(contacts));
	}

	@Test
	public void aBlacklistedUserIsRemovedFromTheBlacklist() throws Exception {
		BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
		settle();
		ExpandableListView list = black.findViewById(R.id.listview);
		// The blacklist holds one user in one group. Its delete button empties the server's
		// blacklist array and leaves the list with no groups.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		View row = child(list, 0, 0);
		assertEquals("甜甜妈妈", text(row, R.id.child_name_tv));
		row.findViewById(R.id.btn_delete).performClick();
		settle();
		assertEquals(0, server.state.getAsJsonArray("blacklist").size());
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}
}
