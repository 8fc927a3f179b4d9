/*
 * Shows the members of one group in a list and hands the chosen one back to a schedule screen.
 * onCreate attaches the adapter to the shared members list, sends GroupInfoRequest for the group
 * id and shows a loading dialog. SelectMemberHandler then fills members from the reply and
 * refreshes the adapter. The list's click listener receives this activity, and confirming needs
 * selectedMember to be non-null.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.AddMemberAdapter;
import com.tallanex.driver.api2.GroupInfoRequest;
import com.tallanex.driver.fragment.ScheduleFragment;
import com.tallanex.driver.model.GroupInfoModel;
import com.tallanex.driver.model.MembersModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the members of a group and sends the chosen one back to the schedule screen. Expects extras
 * "groupid" and "tag".
 */
public class SelectMemberActivity extends BaseActivity implements View.OnClickListener {
	
	private ListView memberListView;
	private ImageView backImg;
	AddMemberAdapter memberAdapter;
	private ImageView sureImg;
	MembersModel selectedMember;
	/**
	 * Backing list shared with memberAdapter; the handler appends to it and refreshMembers pushes
	 * it to the adapter.
	 */
	List<MembersModel> members = new ArrayList<MembersModel>();
	private GroupInfoRequest memberPresenter;
	/**
	 * Copied into arg1 of the message sent on confirm.
	 */
	private int tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectmember);
		memberPresenter=new GroupInfoRequest();
		memberPresenter.setHandler(new SelectMemberHandler(this));
		memberAdapter = new AddMemberAdapter(this, members);
		backImg = (ImageView) findViewById(R.id.select_back_img);
		sureImg = (ImageView) findViewById(R.id.select_sure_img);
		memberListView = (ListView) findViewById(R.id.select_listview);
		memberListView.setAdapter(memberAdapter);
		backImg.setOnClickListener(this);
		sureImg.setOnClickListener(this);
		memberListView.setOnItemClickListener(new MemberItemClickListener(this));
		
		String groupId=getIntent().getStringExtra("groupid");
		tag=getIntent().getIntExtra("tag",0);
		memberPresenter.requestGroupInfo(groupId);
		// The dialog stays up until SelectMemberHandler gets a reply, which hides it before
		// reading the code.
		showLoadingDialog(getString(R.string.load_data_prompt),false);
	}

	static class SelectMemberHandler extends Handler {
		
		private WeakReference<SelectMemberActivity> activityRef;

		public SelectMemberHandler(SelectMemberActivity activity) {
			activityRef = new WeakReference<SelectMemberActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SelectMemberActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}

			activity.hideLoadingDialog();
			switch (msg.what) {
				case 101:
					// The reply's "data" entry is cast to GroupInfoModel; when its list is null
					// nothing is added and the screen stays empty.
					GroupInfoModel data = (GroupInfoModel) msg.getData().get("data");
					if (data.list != null) {
						activity.members.addAll(data.list);
						// An extra entry with empty uid and photo and a fixed nickname is appended
						// after the loaded members, so it is always the last row.
						MembersModel member=new MembersModel();
						member.uid="";
						member.nickname="接送人置空";
						member.photo="";
						activity.members.add(member);
						activity.refreshMembers();
					}
					break;
				default:
					activity.hideLoadingDialog();
					activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
					break;
			}
			super.handleMessage(msg);
		}
	}

	public void refreshMembers() {
		// An empty list is not passed on; after a successful reply it always holds at least the
		// extra entry.
		if (members.size() > 0) {
			memberAdapter.updateMembers(members, -1);
			memberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backImg) {
			finish();
		} else if (v == sureImg) {
			// Confirming with nothing selected shows a prompt and keeps the screen open.
			if(selectedMember==null){
				showCustomToast( getString(R.string.select_member_select_one));
				return;
			}
			
			Message message=new Message();
			message.obj=selectedMember;
			message.arg1=tag;
			// The message carries the chosen MembersModel in obj and tag in arg1, with what left at
			// 0; it goes to the schedule screen that asked: an open ScheduleActivity, else the fragment.
			(ScheduleActivity.instance != null && !ScheduleActivity.instance.isFinishing()
					? ScheduleActivity.instance.memberHandler : ScheduleFragment.instance.memberHandler).sendMessage(message);
			finish();
		}
			
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(SelectMemberActivity.this, "选择成员");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(SelectMemberActivity.this, "选择成员");
	}
}
