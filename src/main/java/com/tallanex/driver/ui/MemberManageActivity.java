/*
 * Lists and manages the members of a group in one of two modes, chosen by the "from" extra. In
 * "busGroup" mode it loads group info through SbgGroupInfoRequest and fills both a grid and a
 * levelled list. Otherwise it loads the group given by "groupid" through GroupInfoRequest and
 * fills only the grid. Each onResume reloads. The info handlers store the returned model and call
 * refreshList, and MemberListHandler reloads after a successful invite or target request.
 * showManageDialog opens a bottom sheet of actions for one member.
 */
package com.tallanex.driver.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.MemberLevelAdapter;
import com.tallanex.driver.adapter.MembersAdapter;
import com.tallanex.driver.api2.GroupInfoRequest;
import com.tallanex.driver.api2.InviteMemberRequest;
import com.tallanex.driver.api2.MemberRemoveApi;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.m.sbg.SbgGroupInfoRequest;
import com.tallanex.driver.m.sbg.SbgTargetRequest;
import com.tallanex.driver.model.GroupInfoModel;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.bus.SbgGroupInfoModel;
import com.tallanex.driver.model.comparator.MemberComparator;
import com.tallanex.driver.util.ImageUtils;
import shared.ui.view.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberManageActivity extends BaseActivity {

	private ImageView titleBackImg;

	private GridView memberGrid;

	private ListView memberList;

	/**
	 * Each request object gets its own handler in onCreate; replies reach this activity only
	 * through those handlers.
	 */
	private GroupInfoRequest memberService;
	MemberRemoveApi groupService;
	SbgTargetRequest busGroupService;
	private SbgGroupInfoRequest busGroupInfoService;

	private GroupInfoModel groupInfo;
	/**
	 * Backing list for the grid. It is cleared and refilled on every refresh, and the adapter is
	 * rebuilt around it.
	 */
	List<MembersModel> members =new ArrayList<MembersModel>();
	private SbgGroupInfoModel busGroupInfo;
	/**
	 * Backing list for the levelled list in bus mode. It holds the real members plus three extra
	 * rows.
	 */
	private List<MembersModel> busMembers = new ArrayList<MembersModel>();
	String groupId;
	/**
	 * Static, so showManageDialog reads it without an instance; each screen sets it again from
	 * its intent when it opens or resumes.
	 */
	public static String from = "chatInfo";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// groupId is used only outside bus mode, by requestGroupInfo.
		groupId = getIntent().getStringExtra("groupid");
		from = getIntent().getStringExtra("from");
		// Only the bus layout is searched for a member list view. memberList stays null in the
		// other mode, and refreshList reads it only in bus mode.
		if ("busGroup".equals(from)) {
			setContentView(R.layout.layout_membermanage_v2);
		} else {
			setContentView(R.layout.layout_membermanage);
		}
		groupService = new MemberRemoveApi();
		// MemberRemoveApi replies go to AdminTransferHandler, which on success only shows a toast
		// and does not reload.
		groupService.setHandler(new AdminTransferHandler(this));
		memberService = new GroupInfoRequest();
		memberService.setHandler(new GroupInfoHandler(this));
		adminService = new InviteMemberRequest();
		adminService.setHandler(new MemberListHandler(this));

		busGroupInfoService = new SbgGroupInfoRequest();
		busGroupInfoService.setHandler(new BusGroupInfoHandler(this));
		busGroupService = new SbgTargetRequest();
		// The same handler type serves both request objects, so success from either one triggers
		// loadData.
		busGroupService.setHandler(new MemberListHandler(this));
		
		titleBackImg = (ImageView)findViewById(R.id.title_back_img);
		TextView titleTv = (TextView) findViewById(R.id.title_tv);
		String title = getString(R.string.member_manage);
		titleTv.setText(title);
		memberGrid = (GridView)findViewById(R.id.member_gridview);
		if ("busGroup".equals(from)) {
			memberList = (ListView)findViewById(R.id.member_listview);
		}
		titleBackImg.setOnClickListener(new BackClickListener2(this));
		memberGrid.setOnItemClickListener(new MemberItemClickListener2(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(this, "成员管理");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, "成员管理");

		// Read again on each resume because the static field is shared and another instance of
		// this screen may have changed it.
		from = getIntent().getStringExtra("from");
		loadData();
	}
	
	/**
	 * Sends one request for the current mode and shows a loading dialog, which the matching
	 * handler hides.
	 */
	public void loadData() {
		if ("busGroup".equals(from)) {
			busGroupInfoService.requestSbgGroupInfo();
		} else {
			memberService.requestGroupInfo(groupId);
		}
		showLoadingDialog(getString(R.string.load_data_prompt),false);
	}
	
	/**
	 * Needs the model for the current mode, busGroupInfo or groupInfo, already set by its handler;
	 * refreshList is called only from those handlers after they store it.
	 */
	public void refreshList() {
		members.clear();
		if ("busGroup".equals(from)) {
			members.addAll(busGroupInfo.list);
			busMembers.clear();
			for (MembersModel m : busGroupInfo.list) {
				// A member with sbgAvailable 0 gets typeSort 2 and any other value gets 1.
				// itemType 0 marks a real member row.
				if (m.sbgAvailable == 0) {
					m.typeSort = 2;
				} else {
					m.typeSort = 1;
				}
				m.itemType = 0;
				busMembers.add(m);
			}
			// Three extra rows with itemType 1 and typeSort 3, 4 and 5 are added, then
			// MemberComparator orders the whole list. For example, two members give a list of five
			// entries.
			MembersModel membersModel2 = new MembersModel();
			membersModel2.typeSort = 3;
			membersModel2.itemType = 1;
			busMembers.add(membersModel2);
			MembersModel membersModel3 = new MembersModel();
			membersModel3.typeSort = 4;
			membersModel3.itemType = 1;
			busMembers.add(membersModel3);
			MembersModel membersModel4 = new MembersModel();
			membersModel4.typeSort = 5;
			membersModel4.itemType = 1;
			busMembers.add(membersModel4);
			Collections.sort(busMembers, new MemberComparator());
			MemberLevelAdapter memberLevelAdapter = new MemberLevelAdapter(this, busMembers);
			memberList.setAdapter(memberLevelAdapter);
		} else {
			// Outside bus mode an extra entry with tag 1 follows the real members in the grid.
			members.addAll(groupInfo.list);
			MembersModel membersModel = new MembersModel();
			membersModel.tag = 1;
			members.add(membersModel);
		}
		MembersAdapter adapter = new MembersAdapter(this, members);
		memberGrid.setAdapter(adapter);
	}

	InviteMemberRequest adminService;
	Dialog dialog3;

	/**
	 * Static, so it takes the activity as an argument. It keeps the dialog in context.dialog3 so
	 * the dialog can still be reached after this method returns.
	 */
	public static void showManageDialog(final MemberManageActivity context, final MembersModel model) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_manage_dialog, null);

		TextView nameTv = (TextView) view.findViewById(R.id.manage_name_tv);
		TextView changeAdminTv = (TextView) view.findViewById(R.id.manage_change_tv);
		TextView deleteTv = (TextView) view.findViewById(R.id.manage_delete_tv);
		Button cancelBtn = (Button) view.findViewById(R.id.manage_cancel_btn);

		nameTv.setText(model.nickname);

		// In bus mode the admin-change option is hidden; its listener is still attached below.
		if ("busGroup".equals(from)) {
			changeAdminTv.setVisibility(View.GONE);
		}
        changeAdminTv.setOnClickListener(new ChangeAdminListener(context, model));
        deleteTv.setOnClickListener(new DeleteMemberListener(context, model));
        cancelBtn.setOnClickListener(new CancelManageListener(context));
		
		context.dialog3 = new Dialog(context, R.style.CustomDialog);
		context.dialog3.setContentView(view);
		// With cancellation off, back or an outside tap cannot close it; only the listeners wired
		// above can act.
		context.dialog3.setCancelable(false);
		Window window = DialogUtils.setDialogWindow(context.dialog3, Gravity.BOTTOM, R.style.mystyle);
		context.dialog3.show();

		WindowManager m = context.getWindowManager();
		Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
		// Sets the dialog window to the full display width after show(), bottom-aligned by the
		// setDialogWindow call.
		p.width = d.getWidth(); //宽度设置为全屏
		window.setAttributes(p);
	}
	
	/**
	 * 
	 * 处理群组信息请求返回的数据
	 *
	 */
	static class GroupInfoHandler extends Handler {

		private WeakReference<MemberManageActivity> activityRef;

		public GroupInfoHandler(MemberManageActivity activity) {
			activityRef = new WeakReference<MemberManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			// Every handler here stops early if the activity is gone.
			MemberManageActivity activity = activityRef.get();
			if (activity == null) return;

			 activity.hideLoadingDialog();
			if (msg.what == 101) {
				 // The group model arrives under the "data" key of the message bundle.
				 activity.groupInfo = (GroupInfoModel)msg.getData().get("data");
				 activity.refreshList();
			} else {
				activity.hideLoadingDialog();
				// When the error text equals the message for code 3021, a JourneyEvent(0) is
				// posted and the screen closes; any other error text is shown.
				if(ImageUtils.getErrorMessage(3021).equals(msg.getData().getString("ERRORMSG"))){
					EventBusHelper.getInstance().post(new JourneyEvent(0));
					activity.finish();
				}else {
					activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
				}
			}
			super.handleMessage(msg);
		}
	}

	static class MemberListHandler extends Handler {

		private WeakReference<MemberManageActivity> activityRef;

		public MemberListHandler(MemberManageActivity activity) {
			activityRef = new WeakReference<MemberManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MemberManageActivity activity = activityRef.get();
			if (activity == null) return;

			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// Success reloads the current mode's group info, which shows the loading dialog
				// again until that reply arrives.
				activity.loadData();
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}


	static class BusGroupInfoHandler extends Handler {

		private WeakReference<MemberManageActivity> activityRef;

		public BusGroupInfoHandler(MemberManageActivity activity) {
			activityRef = new WeakReference<MemberManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MemberManageActivity activity = activityRef.get();
			if (activity == null) return;

			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// Stores the bus group model before refreshList, which reads busGroupInfo.list in
				// this mode.
				activity.busGroupInfo = (SbgGroupInfoModel)msg.getData().get("data");
				activity.refreshList();
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}


	/**
	 * 
	 * 群主转让Handler类
	 *
	 */
	static class AdminTransferHandler extends Handler {

		private WeakReference<MemberManageActivity> activityRef;

		public AdminTransferHandler(MemberManageActivity activity) {
			activityRef = new WeakReference<MemberManageActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {

			MemberManageActivity activity = activityRef.get();
			if (activity == null) return;

			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// Success only shows a toast; the member list is not reloaded here.
				activity.showToast(activity.getString(R.string.member_manage_admin_transfer));
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	}
}
