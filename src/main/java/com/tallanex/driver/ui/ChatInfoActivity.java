/*
 * Group chat settings screen for one group, identified by the "id" intent extra. It reads pin and
 * do-not-disturb state from the RongIM client, and it loads members, name, type and creator from
 * the app's group-info request each time the screen resumes. Clicks either call the RongIM client
 * directly or start app requests, whose results come back through four static Handler subclasses.
 * Each handler calls back into the activity to redraw the matching part of the screen. The boolean
 * flags isTop, isNoDisturb and isSaveContact hold the current toggle states, and the selected or
 * normal backgrounds are drawn from them.
 */
package com.tallanex.driver.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.GroupInfoRequest;
import com.tallanex.driver.api2.GroupRenameRequest;
import com.tallanex.driver.api2.GroupTypeApi;
import com.tallanex.driver.api2.InviteMemberRequest;
import com.tallanex.driver.adapter.MembersAdapter;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.GroupInfoModel;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.view.MyGridView;

import shared.ui.view.util.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.lang.ref.WeakReference;

/**
 * 个人群聊设置界面
 */
public class ChatInfoActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Back arrow in the shared title bar; clicking it just finishes the activity.
	 */
	private ImageView backImg;
	private TextView membersTv;
	private Button manageBtn;
	private ImageView topImg;
	private ImageView manageArrowImg;
	private ImageView msgImg;
	private ImageView helpImg;
	private ImageView saveContactImg;
	private Button logoutBtn;
	private TextView cleanTv;
	private MyGridView membersGridView;
	/**
	 * Filled in from the RongIM conversation lookup in onCreate, flipped before the pin request is
	 * sent, and flipped back if that request fails.
	 */
	private boolean isTop=false;// 群聊置顶
	/**
	 * Becomes true for any notification status whose name is not "NOTIFY"; it changes only after a
	 * set-status call succeeds.
	 */
	private boolean isNoDisturb=false;// 消息免打扰  
	/**
	 * Taken from contact_type in the group info ("1" means saved) and flipped by toggleSaveContact
	 * once the server confirms the change.
	 */
	private boolean isSaveContact=false;// 保存到通讯录
	private TextView nameTv;
	private LinearLayout saveContactLayout;
	private LinearLayout nameLayout;
	/**
	 * 成员list请求接口
	 */
	private GroupInfoRequest groupInfoRequest;
	/**
	 * 群组类型请求接口
	 */
	private GroupTypeApi groupTypeApi;
	/**
	 * 踢出/邀请群成员请求接口
	 */
	private InviteMemberRequest inviteMemberRequest;
	/**
	 * 修改群名称对话框
	 */
	private Dialog modifyNameDialog;
	/**
	 * 修改后的群组名称
	 */
	String groupName;
	/**
	 * 改群名请求接口
	 */
	GroupRenameRequest groupRenameRequest;
	/**
	 * 返回的群成员数据
	 */
	GroupInfoModel groupInfo;
	/**
	 * 群组id
	 */
	String groupId;
	/**
	 * Each request object gets its own weak-referencing handler before any view can trigger a
	 * request, so every later response lands in a live handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chatinfo);
		
		inviteMemberRequest=new InviteMemberRequest();
		inviteMemberRequest.setHandler(new QuitGroupHandler(this));
		groupInfoRequest=new GroupInfoRequest();
		groupInfoRequest.setHandler(new GroupInfoHandler(this));
		groupTypeApi=new GroupTypeApi();
		groupTypeApi.setHandler(new SaveContactHandler(this));
		groupRenameRequest=new GroupRenameRequest();
		groupRenameRequest.setHandler(new RefreshGroupNameHandler(this));
		
		backImg=(ImageView) findViewById(R.id.title_back_img);
		TextView tv=(TextView) findViewById(R.id.title_tv);
		tv.setText(getString(R.string.chatinfo_setting));
		membersTv=(TextView) findViewById(R.id.chatinfo_members_tv);
		manageBtn=(Button) findViewById(R.id.chatinfo_manage_btn);
		manageArrowImg=(ImageView) findViewById(R.id.chatinfo_manage_arrow);
		membersGridView=(MyGridView) findViewById(R.id.chatinfo_gridview);
		nameLayout=(LinearLayout) findViewById(R.id.chatinfo_name_layout);
		nameTv=(TextView) findViewById(R.id.chatinfo_name_tv);
		topImg=(ImageView) findViewById(R.id.chatinfo_top_img);
		msgImg=(ImageView) findViewById(R.id.chatinfo_msg_img);
		helpImg=(ImageView) findViewById(R.id.manager_help_img);
		saveContactLayout=(LinearLayout) findViewById(R.id.chatinfo_save_contact_layout);
		saveContactImg=(ImageView) findViewById(R.id.chatinfo_save_contact_img);
		cleanTv=(TextView) findViewById(R.id.chatinfo_clean_tv);
		logoutBtn=(Button) findViewById(R.id.logout_btn);
		// The logout button is centered horizontally, with the space_50 dimension as both its top
		// and bottom margin.
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity=Gravity.CENTER_HORIZONTAL;
		lp.setMargins(0, (int)this.getResources().getDimension(R.dimen.space_50), 0, (int)this.getResources().getDimension(R.dimen.space_50));
		logoutBtn.setLayoutParams(lp);
		
		backImg.setOnClickListener(this);
		manageBtn.setOnClickListener(this);
		topImg.setOnClickListener(this);
		msgImg.setOnClickListener(this);
		helpImg.setOnClickListener(this);
		saveContactImg.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		cleanTv.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		// The item click listener holds a reference to this activity, so it can reach the member
		// list and group id.
		membersGridView.setOnItemClickListener(new ChatInfoItemClickListener(ChatInfoActivity.this));
		
		// All RongIM and server calls below use this id; both RongIM lookups start here, before
		// any server data arrives.
		groupId=getIntent().getStringExtra("id");
		//消息免打扰
		RongIM.getInstance().getRongIMClient()
		.getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId,
				new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
					@Override
					public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
						if(conversationNotificationStatus!=null){
							// Only the exact status name "NOTIFY" counts as notifications on; any
							// other status is shown as do-not-disturb.
							isNoDisturb=conversationNotificationStatus.name().equals("NOTIFY")?false:true;
							updateNoDisturbImg(ChatInfoActivity.this);
						}
					}
					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
		//会话置顶
	    RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, groupId,new RongIMClient.ResultCallback<Conversation>() {
			@Override
			public void onSuccess(Conversation conversation) {
				if(conversation!=null){
					isTop=conversation.isTop();
					updateTopImg(ChatInfoActivity.this);
				}
			}
			@Override
			public void onError(RongIMClient.ErrorCode e) {
			}
		});
	}
	/**
	 * Dispatches by comparing the clicked view with the stored fields; unmatched views are
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		if(v==backImg){
			finish();
		}else if(v==manageBtn){
			//成员管理
			Intent intent=new Intent(ChatInfoActivity.this, MemberManageActivity.class);
			intent.putExtra("from", "chatInfo");
			// Passes the last loaded GroupInfoModel, so this is null if the info request has not
			// yet succeeded.
			intent.putExtra("model", groupInfo);
			intent.putExtra("groupid", groupId);
			startActivity(intent);
		}else if(v==topImg){
			//聊天置顶
			isTop=!isTop;
			RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.GROUP, groupId, isTop, new RongIMClient.ResultCallback() {
				@Override
				public void onSuccess(Object arg0) {
					updateTopImg(ChatInfoActivity.this);
				}
				@Override
				public void onError(RongIMClient.ErrorCode errorCode) {
					isTop=!isTop;
				}
			});
		}else if(v==msgImg){
			//消息免打扰
			if(isNoDisturb){
				RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback() {
					@Override
					public void onSuccess(Object arg0) {
						isNoDisturb=!isNoDisturb;
						updateNoDisturbImg(ChatInfoActivity.this);
						Toast.makeText(ChatInfoActivity.this, getString(R.string.fragment_bus_gruop_disturb_sucess), Toast.LENGTH_SHORT).show();
					}
	                @Override
	                public void onError(RongIMClient.ErrorCode e) {
	                	Toast.makeText(ChatInfoActivity.this, getString(R.string.fragment_bus_gruop_disturb_fail), Toast.LENGTH_SHORT).show();
	                }
                });
			}else{
				RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback() {
					@Override
					public void onSuccess(Object arg0) {
						isNoDisturb=!isNoDisturb;
						updateNoDisturbImg(ChatInfoActivity.this);
						Toast.makeText(ChatInfoActivity.this, getString(R.string.fragment_bus_gruop_set_disturb_sucess), Toast.LENGTH_SHORT).show();
					}
	                @Override
	                public void onError(RongIMClient.ErrorCode e) {
	                	Toast.makeText(ChatInfoActivity.this, getString(R.string.fragment_bus_gruop_set_disturb_fail), Toast.LENGTH_SHORT).show();
	                }
                });
			}
		}else if(v==saveContactImg){
			//保存到通讯录
			if(!isSaveContact){
				groupTypeApi.requestGroupType(groupId, 1);
			}else{
				groupTypeApi.requestGroupType(groupId, 0);
			}
			showLoadingDialog(getString(R.string.submit_data_prompt), false);
		}else if(v==logoutBtn){
			//删除并退出
			new TwoButtonDialog(ChatInfoActivity.this, getString(R.string.fragment_com_gruop_delete_no), getString(R.string.fragment_com_gruop_delete_ok),
					getString(R.string.fragment_com_gruop_quit), false, new TwoButtonDialog.ButtonCallback() {
						@Override
						public void onConfirm() {
							// Sends the current user's id with the group id; a 101 reply leads
							// QuitGroupHandler to call onGroupQuit.
							inviteMemberRequest.inviteMember(BaseApplication.getInstance().getUserPrefs().getUserId(), groupId);
							showLoadingDialog(getString(R.string.submit_data_prompt), false);
						}
						@Override
						public void cancel() {
						}
					}).show();
			
		}else if(v==cleanTv){
			//清空消息	
			new TwoButtonDialog(ChatInfoActivity.this, getString(R.string.fragment_bus_gruop_not_clear_message), getString(R.string.fragment_bus_gruop_clear_message),
					getString(R.string.fragment_bus_gruop_message_prompt), false, new TwoButtonDialog.ButtonCallback() {
						@Override
						public void onConfirm() {
							RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback() {
								@Override
								public void onSuccess(Object arg0) {
									// The conversation is removed only after clearing its messages
									// succeeds; a failed clear shows nothing.
									RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId, new ClearMessageCallback(ChatInfoActivity.this));
								}
								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
								}
							});
						}
						@Override
						public void cancel() {}
					}).show();
			
		}else if(v==nameLayout){
			//群组名称
			View view = LayoutInflater.from(ChatInfoActivity.this).inflate(R.layout.layout_modify_group_name, null);  
			EditText groupNameEd=(EditText) view.findViewById(R.id.group_name_ed);
			Button save_btn = (Button) view.findViewById(R.id.login_save_btn);
			// The save button's listener gets the EditText so it can read the new name when
			// clicked.
			save_btn.setOnClickListener(new ChatInfoGroupNameListener(ChatInfoActivity.this, groupNameEd));
			modifyNameDialog = new Dialog(ChatInfoActivity.this, R.style.CustomDialog); 
			modifyNameDialog.setContentView(view);  
			Window window = DialogUtils.prepareWindow(modifyNameDialog, Gravity.CENTER,R.style.mystyle);
			modifyNameDialog.show();
			Display d=this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams p=window.getAttributes();
			// The width is set after show(), to 90% of the display width; for example, a 1080 px
			// wide display gives a 972 px dialog.
			p.width = (int)(d.getWidth() * 0.9);
			window.setAttributes(p);
			
		}else if(v==helpImg){
			new TwoButtonDialog(this, "", "", getString(R.string.manager_help_title), true, new TwoButtonDialog.ButtonCallback() {
				
				@Override
				public void onConfirm() {
				}
				
				@Override
				public void cancel() {
				}
			}).show();
		}
	}
	/**
	 * 是否置顶
	 */
	static void updateTopImg(ChatInfoActivity activity) {
		// Static and given the activity explicitly, so anonymous RongIM callbacks can call it with
		// ChatInfoActivity.this.
		activity.topImg.setBackgroundResource(activity.isTop ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
	}
	
	/**
	 * 是否消息免打扰
	 */
	static void updateNoDisturbImg(ChatInfoActivity activity) {
		activity.msgImg.setBackgroundResource(activity.isNoDisturb ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
	}
	/**
	 * 设置是否存为通讯录
	 */
	public void toggleSaveContact() {
		// Called only after the server confirms the change, so the flag flips here and not when
		// the click happens.
		isSaveContact=!isSaveContact;
		saveContactImg.setBackgroundResource(isSaveContact ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataSDK.onPageEnd(this, "聊天信息");
	}
	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, "聊天信息");
		// The group info is requested on every resume, not only in onCreate, so changes made in
		// MemberManageActivity show when the user returns. GroupInfoHandler hides the loading
		// dialog started on the next line.
		groupInfoRequest.requestGroupInfo(groupId);
		showLoadingDialog(getString(R.string.load_data_prompt), false);
	}
	
	
	public void showGroupInfo() {
		// Needs groupInfo to be set first; GroupInfoHandler assigns it just before calling this
		// method.
		membersTv.setText(getString(R.string.fragment_gruop_member_number, groupInfo.count));
		// Adds an extra entry tagged 1 to the end of the member list before the adapter is built,
		// so the grid shows one cell more than the member count.
		MembersModel mm=new MembersModel();
		mm.tag=1;
		groupInfo.list.add(mm);
		MembersAdapter adapter=new MembersAdapter(this, groupInfo.list);
		membersGridView.setAdapter(adapter);
		topImg.setBackgroundResource(isTop ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
		msgImg.setBackgroundResource(isNoDisturb ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
		// When group_type is "1", the name row, the save-to-contacts row and the manage button are
		// hidden, and the name, contact flag and creator check are skipped.
		if(groupInfo.group_type.equals("1")){//群类型为1时隐藏管理功能
			nameLayout.setVisibility(View.GONE);
			saveContactLayout.setVisibility(View.GONE);
			manageBtn.setVisibility(View.GONE);
		}else{
			nameTv.setText(groupInfo.group_name);
			isSaveContact=groupInfo.contact_type.equals("1")?true:false;
			saveContactImg.setBackgroundResource(isSaveContact ? R.drawable.img_select_pressed_bg:R.drawable.img_select_normal_bg);
			// Only the group's creator sees the manage button and arrow; other members see the
			// help icon in their place.
			if(groupInfo.create_uid.equals(BaseApplication.getInstance().getUserPrefs().getUserId())){
			 manageBtn.setVisibility(View.VISIBLE);
			 manageArrowImg.setVisibility(View.VISIBLE);
			 helpImg.setVisibility(View.GONE);
			}else{
			 manageBtn.setVisibility(View.GONE);
			 manageArrowImg.setVisibility(View.GONE);
			 helpImg.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 退出群聊
	 */
	public void onGroupQuit() {
		// Both callbacks are empty, so navigation below does not wait for the RongIM quit to
		// finish or succeed.
		RongIM.getInstance().getRongIMClient().quitGroup(groupId, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
			}
			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
			}
		});
		Intent intent=new Intent(ChatInfoActivity.this, MainActivity.class);
		// Clearing the task starts MainActivity as a fresh root, so back navigation cannot return
		// to this group's screens.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	/**
	 * 刷新群组名称
	 */
	public void refreshGroupName() {
		// Shows the groupName field, which the rename flow must have set before the rename request
		// was sent.
		nameTv.setText(groupName);
		// The dialog may already be closed by the time the reply arrives, so it is dismissed only
		// if still showing.
		if(modifyNameDialog.isShowing()){
			modifyNameDialog.dismiss();
		}
		// Looks up the locally stored record for this group id to reuse its stored url in the
		// RongIM group cache.
		UsreModel model=DBService.getInstance(ChatInfoActivity.this).getUserById(groupId);
		// An empty stored name means an empty Uri is used; otherwise the stored url is kept, so
		// renaming does not drop the group image.
		if(TextUtils.isEmpty(model.name)){
			//更新本地数据，刷新群聊界面
			RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse("")));
		}else{
			//更新本地数据，刷新群聊界面
			RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, groupName, Uri.parse(model.url)));
		}
	}
	
	/**
	 * 获取群成员信息
	 */
	static class GroupInfoHandler extends Handler {
		/**
		 * Weak reference, so a message still queued after the activity is destroyed does not keep
		 * it alive; such messages are dropped by the null check.
		 */
		private WeakReference<ChatInfoActivity> activityRef;

		public GroupInfoHandler(ChatInfoActivity activity) {
			activityRef = new WeakReference<ChatInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatInfoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.hideLoadingDialog();
			// 101 is the success code for all four handlers; the data bundle then carries the
			// GroupInfoModel under "data".
			if (msg.what == 101) {
				activity.groupInfo=(GroupInfoModel) msg.getData().get("data");
				activity.showGroupInfo();
			
			} else {
				String error = msg.getData().getString("ERRORMSG");
				// If the error text equals the not-in-group message, the user is told and the
				// screen closes, since there is no group to show.
				if (activity.getString(R.string.error_message_group_not_in).equals(msg.getData().getString("ERRORMSG"))) {
					Toast.makeText(activity, activity.getString(R.string.error_message_group_not_in), Toast.LENGTH_SHORT).show();
					activity.finish();
				} else {
					activity.hideLoadingDialog();
					// Other errors reuse the loading dialog to show the server's message, passing
					// true where loading prompts pass false.
					activity.showLoadingDialog(error, true);
				}
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 删除并退出群成员
	 */
	static class QuitGroupHandler extends Handler {
		private WeakReference<ChatInfoActivity> activityRef;

		public QuitGroupHandler(ChatInfoActivity activity) {
			activityRef = new WeakReference<ChatInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatInfoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// On success, onGroupQuit leaves the RongIM group and returns to MainActivity.
				activity.onGroupQuit();
				
			} else {
				String error = msg.getData().getString("ERRORMSG");
				activity.hideLoadingDialog();
				activity.showLoadingDialog(error, true);
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 设置是否存为通讯录
	 */
	static class SaveContactHandler extends Handler {
		private WeakReference<ChatInfoActivity> activityRef;

		public SaveContactHandler(ChatInfoActivity activity) {
			activityRef = new WeakReference<ChatInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatInfoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// The server has accepted the new contact type, so the local flag and image are
				// flipped to match.
				activity.toggleSaveContact();
			} else {
				String error = msg.getData().getString("ERRORMSG");
				activity.hideLoadingDialog();
				activity.showLoadingDialog(error, true);
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * 刷新群组名称
	 */
	static class RefreshGroupNameHandler extends Handler {
		private WeakReference<ChatInfoActivity> activityRef;

		public RefreshGroupNameHandler(ChatInfoActivity activity) {
			activityRef = new WeakReference<ChatInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatInfoActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			activity.hideLoadingDialog();
			if (msg.what == 101) {
				// On a successful rename the name text, dialog and RongIM group cache are all
				// updated from groupName.
				activity.refreshGroupName();
				
			} else {
				String error = msg.getData().getString("ERRORMSG");
				activity.hideLoadingDialog();
				activity.showLoadingDialog(error, true);
			}
			super.handleMessage(msg);
		}
	}
}
