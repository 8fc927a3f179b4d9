/*
 * Shows the user's friends in an expandable list grouped by index key, with links to new friends,
 * group chat and blacklist screens. Each onResume starts a FriendListApi load and shows a loading
 * dialog; ContactDataHandler passes the result to showContacts, which rebuilds the groups and
 * expands every one. Pressing Enter filters the loaded groups by nickname without a new request.
 * removeFriend deletes the RongIM private conversation and sends a CheckUidRequest; on success
 * ContactResultHandler reloads the list, otherwise it shows the server's error text. A static
 * instance field exposes the live activity and is cleared on destroy only while it still points
 * here.
 */
package com.tallanex.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ContactGroupAdapter2;
import com.tallanex.driver.api2.CheckUidRequest;
import com.tallanex.driver.api2.FriendListApi;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.pinyin.AssortView;
import shared.ui.view.util.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**联系人页面
 */

public class ContactActivity extends BaseActivity implements View.OnClickListener {
	ExpandableListView contactListView;
	private ImageView backImage;// 返回按钮
	private EditText searchEdit;// 搜索框
	private TextView newFriendView;// 新的朋友
	private TextView groupChatView;// 群聊
	private TextView blacklistView;// 黑名单
	private FriendListApi contactLoader;
	private CheckUidRequest contactRemover;
	private AssortView assortView;
	/**
	 * Full grouping from the last load; searches build new lists from it and leave it unchanged.
	 */
	List<ContactGroupModel> groups = new ArrayList<ContactGroupModel>();
	/**
	 * Set at the end of onCreate so other code can reach the running activity, for instance to
	 * call removeFriend.
	 */
	public static ContactActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);

		// initialize tasks
		contactLoader = new FriendListApi();
		contactLoader.setHandler(new ContactDataHandler(this));
		contactRemover = new CheckUidRequest();
		// Both tasks report to static handlers holding weak references, so results arriving after
		// destruction are dropped.
		contactRemover.setHandler(new ContactResultHandler(this));

		// find view by id
		backImage = (ImageView)findViewById(R.id.title_back_img);
		TextView toolbarTitle = (TextView)findViewById(R.id.title_tv);
		toolbarTitle.setText(getString(R.string.contact));
		searchEdit = (EditText)findViewById(R.id.contact_search_ed);
		newFriendView = (TextView)findViewById(R.id.contact_newfriend_tv);
		groupChatView = (TextView)findViewById(R.id.contact_groupchat_tv);
		blacklistView = (TextView)findViewById(R.id.contact_blacklist_tv);
		contactListView = (ExpandableListView)findViewById(R.id.contact_listview);
		assortView = (AssortView)findViewById(R.id.assort_view);

		// initialize UI events
		backImage.setOnClickListener(this);
		newFriendView.setOnClickListener(this);
		groupChatView.setOnClickListener(this);
		blacklistView.setOnClickListener(this);
		assortView.setLetterListener(new ContactLetterListener(this));
		contactListView.setOnChildClickListener(new ContactChildClickListener(this));

		instance = this;
	}

	static class ContactResultHandler extends Handler {

		private WeakReference<ContactActivity> activityRef;
		public ContactResultHandler(ContactActivity activity) {
			activityRef = new WeakReference<ContactActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactActivity activity = activityRef.get();
			if(activity == null)
				return;
			// The loading dialog is replaced: after success it shows the load prompt with false
			// while the reload runs, after failure the server text from "ERRORMSG" with true.
			activity.hideLoadingDialog();
			String message = "";
			boolean isHide = false;

			if(msg.what == 101) {
				// The reload's result goes to ContactDataHandler, which hides this dialog again
				// and redraws the list.
				activity.contactLoader.loadFriendList();
				message = activity.getString(R.string.load_data_prompt);
				isHide = false;
			} else {
				Bundle bundle = msg.getData();
				activity.hideLoadingDialog();
				message = bundle.getString("ERRORMSG");
				isHide = true;
			}

			activity.showLoadingDialog(message, isHide);
			super.handleMessage(msg);
		}
	}

	static class ContactDataHandler extends Handler {
		private WeakReference<ContactActivity> activityRef;
		public ContactDataHandler(ContactActivity activity) {
			activityRef = new WeakReference<ContactActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ContactActivity activity = activityRef.get();
			if(activity == null) return;

			activity.hideLoadingDialog();
			if(msg.what == 101) {// OK
				Bundle bundle = msg.getData();
				// On success the contacts arrive as a parcelable list under "data".
				ArrayList<ContactChildModel> contacts = bundle.getParcelableArrayList("data");
				activity.showContacts(contacts);
			} else {// error
				// On failure the list is hidden, but groups keeps the last loaded data for
				// searching.
				activity.contactListView.setVisibility(View.GONE);
				activity.hideLoadingDialog();
			}
			super.handleMessage(msg);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
			// Enter is always consumed here, even when the keyboard is not active, so it never
			// reaches the focused view.
			case KeyEvent.KEYCODE_ENTER:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm.isActive()) {
					String keyWord = DialogUtils.getText(searchEdit);

					// An empty keyword restores the full, unfiltered grouping.
					if(TextUtils.isEmpty(keyWord)) {
						ContactGroupAdapter2 adapter = new ContactGroupAdapter2(this, groups, contactListView);
						contactListView.setAdapter(adapter);
						for(int i=0;i<groups.size();i++) {
							contactListView.expandGroup(i);
						}
					} else {
						// With no loaded groups a non-empty keyword changes nothing on screen.
						if(groups.size() > 0) {
							List<ContactGroupModel> newGroups = new ArrayList<ContactGroupModel>();
							for (int i = 0; i < groups.size(); i++) {
								ContactGroupModel model = new ContactGroupModel();
								model.name = groups.get(i).name;
								List<ContactChildModel> child = new ArrayList<ContactChildModel>();
								for (int j = 0; j < groups.get(i).list.size(); j++) {
									// Matching is a case-sensitive substring test on the nickname,
									// e.g. keyword 李 matches 小李.
									if (groups.get(i).list.get(j).nickname.contains(keyWord)) {
										child.add(groups.get(i).list.get(j));
									}
								}
								// Groups without matches are dropped, so group positions in the
								// filtered list can differ from those in groups.
								if(child.size() > 0) {
									model.list = child;
									newGroups.add(model);
								}
							}

							ContactGroupAdapter2 adapter = new ContactGroupAdapter2(this, newGroups, contactListView);
							contactListView.setAdapter(adapter);
							for (int i = 0; i < newGroups.size(); i++) {
								contactListView.expandGroup(i);
							}
						}
					}

					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				return true;
			default:
				break;
		}
		return super.dispatchKeyEvent(event);
	}

	public void removeFriend(String friendId) {
		RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, friendId);
		// The local conversation is removed at once; the server result then goes to
		// ContactResultHandler.
		contactRemover.checkUid(friendId);
		showLoadingDialog(getString(R.string.contact_delete_friends), false);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Back closes the screen; the other views map to an activity, and clicks on anything else
		// do nothing.
		if(v == backImage) {
			finish();
		} else if(v == newFriendView) {// to add new friends activity
			intent = new Intent(this, NewFriendsActivity.class);
		} else if(v == groupChatView) {// to group chat activity
			intent = new Intent(this, GroupChatActivity.class);
		} else if(v == blacklistView) {// to black list activity
			intent = new Intent(this, BlackListActivity.class);
		}

		if(intent != null)
			startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page timing started in onResume under the same page name.
		TalkingDataSDK.onPageEnd(this,"联系人");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this,"联系人");
		// Reloading on every resume refreshes the list after returning from the sub-screens.
		contactLoader.loadFriendList();
		showLoadingDialog(getString(R.string.load_data_prompt), false);
	}

	public void showContacts(List<ContactChildModel> data) {
		// Groups follow the order in which keys first appear: keys [B, A, B] give group B holding
		// the first and third contacts, then group A; empty data gives no groups.
		groups.clear();
		List<String> groupString = new ArrayList<String>();
		for(int i=0;i<data.size();i++) {
			if(!groupString.contains(data.get(i).serch_key)) {
				groupString.add(data.get(i).serch_key);
			}
		}
		for(int i=0;i<groupString.size();i++) {
			ContactGroupModel model = new ContactGroupModel();
			model.name = groupString.get(i);
			List<ContactChildModel> child = new ArrayList<ContactChildModel>();
			for(int j=0;j<data.size();j++) {
				if(groupString.get(i).equals(data.get(j).serch_key)) {
					child.add(data.get(j));
				}
				model.list = child;
			}
			groups.add(model);
		}

		ContactGroupAdapter2 adapter = new ContactGroupAdapter2(this, groups, contactListView);
		contactListView.setAdapter(adapter);
		contactListView.setVisibility(View.VISIBLE);
		for(int i=0;i<groups.size();i++) {
			contactListView.expandGroup(i);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check keeps a newer instance from being cleared by an older one's late destroy.
		if(instance == this)
			instance = null;
	}

}
