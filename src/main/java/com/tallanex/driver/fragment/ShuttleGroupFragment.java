/*
 * Shows the user's shuttle group: its members, name and mute state, with actions to chat, manage,
 * quit or clear history. Each onResume sends CreateGroupRequest. CreateGroupHandler passes the
 * returned id to loadGroup, which requests the group info and the IM mute status. GroupInfoHandler
 * then fills the views through bindGroupInfo. If the create request fails, the add-member screen
 * opens to create a carpool group instead. Quitting and renaming use their own request and handler
 * pairs. Each handler holds the fragment weakly and treats a what of 101 as success.
 */
package com.tallanex.driver.fragment;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.MembersAdapter;
import com.tallanex.driver.api2.CreateGroupRequest;
import com.tallanex.driver.api2.GroupInfoRequest;
import com.tallanex.driver.api2.GroupRenameRequest;
import com.tallanex.driver.api2.InviteMemberRequest;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.GroupInfoModel;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.ui.MemberManageActivity;
import com.tallanex.driver.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.lang.ref.WeakReference;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

public class ShuttleGroupFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * Set by loadGroup from the create reply; every group action reads it, and it stays null until
	 * that reply succeeds.
	 */
	String groupId;
	private Button chatBtn;
	private View  rootView;
	private Button manageBtn;
	private ImageView manageArrow;
	private ImageView helpImg;
	private TextView  membersTv;
	private MyGridView membersGrid;
	private ImageView msgImg;
	private TextView  cleanTv;
	private Button  logoutBtn;
	private TextView  nameTv;
	private LinearLayout  nameLayout;
	/**
	 * Latest reply from GroupInfoHandler; bindGroupInfo appends an add cell to its member list.
	 */
	private GroupInfoModel groupInfo;
	
	private InviteMemberRequest  quitPresenter;// 退出群的
	GroupRenameRequest modifyNamePresenter;
	private CreateGroupRequest createPresenter;
	private GroupInfoRequest groupInfoPresenter;
	
	private Dialog  nameDialog;
	/**
	 * Title used to open the group chat and shown after a rename; bindGroupInfo sets it from the
	 * group info.
	 */
	String groupName;
	
	boolean doNotDisturb=false;//是否当前群消息免打扰
	
	@Override
	protected void initViews() {
		// Each request gets its own handler, so each reply reaches the matching method on the main
		// thread.
		quitPresenter = new InviteMemberRequest();
		QuitGroupHandler handler = new QuitGroupHandler(this);
		quitPresenter.setHandler(handler);
		
		modifyNamePresenter= new GroupRenameRequest();
		GroupNameHandler modifyHandler = new GroupNameHandler(this);
		modifyNamePresenter.setHandler(modifyHandler);
		
		createPresenter = new CreateGroupRequest();
		CreateGroupHandler createHandler = new CreateGroupHandler(this);
		createPresenter.setHandler(createHandler);
		
		groupInfoPresenter = new GroupInfoRequest();
		GroupInfoHandler groupInfoHandler = new GroupInfoHandler(this);
		groupInfoPresenter.setHandler(groupInfoHandler);
		
		// Reuses the chat-info layout: the chat button is shown, while the title bar and the
		// pin-to-top row are hidden.
		chatBtn = (Button)rootView.findViewById(R.id.chat_btn);
		chatBtn.setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.activity_chatinfo_title_layout).setVisibility(View.GONE);
		rootView.findViewById(R.id.activity_chatinfo_conversation_to_top).setVisibility(View.GONE);
		membersTv = (TextView) rootView.findViewById(R.id.chatinfo_members_tv);
		manageBtn = (Button) rootView.findViewById(R.id.chatinfo_manage_btn);
		manageArrow = (ImageView) rootView.findViewById(R.id.chatinfo_manage_arrow);
		membersGrid = (MyGridView) rootView.findViewById(R.id.chatinfo_gridview);
		nameLayout = (LinearLayout) rootView.findViewById(R.id.chatinfo_name_layout);
		nameTv = (TextView) rootView.findViewById(R.id.chatinfo_name_tv);
		msgImg = (ImageView) rootView.findViewById(R.id.chatinfo_msg_img);
		helpImg = (ImageView) rootView.findViewById(R.id.manager_help_img);
		cleanTv = (TextView) rootView.findViewById(R.id.chatinfo_clean_tv);
		logoutBtn = (Button) rootView.findViewById(R.id.logout_btn);
		logoutBtn.setText(getString(R.string.logout_shuttle));
	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void initData() {
		manageBtn.setOnClickListener(this);
		msgImg.setOnClickListener(this);
		helpImg.setOnClickListener(this);
		logoutBtn.setOnClickListener(this);
		chatBtn.setOnClickListener(this);
		cleanTv.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		
		membersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position,long arg3) {
				// The model is read from the cell's tag under R.layout.layout_chat_item; tag 1
				// marks the add cell that bindGroupInfo places last.
				MembersModel bean  = (MembersModel) view.getTag(R.layout.layout_chat_item);
				if(bean.tag==1){//增加成员
					Intent intent = new Intent(getActivity(),AddMemberActivity.class);
					intent.putExtra(AddMemberActivity.ACTIVITY_TAG_KEY, AddMemberActivity.INVITE_CARPOOL_FRIEND_TAG);
					intent.putExtra("groupid", groupId);
					startActivity(intent);
				}else{//跳转到个人信息页面
					
					// Because the add cell is last, the positions before it index groupInfo.list
					// directly; a member without a uid opens nothing.
					if(groupInfo.list!=null&&groupInfo.list.get(position).uid!=null)
					{
						Intent intent = new Intent(getActivity(),InfoActivity.class);
						intent.putExtra(InfoActivity.CHECK_UID, groupInfo.list.get(position).uid);
						startActivity(intent);
					}
				}
			}
		});
	}
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
		// The first inflation runs initViews and initData once; later calls return the cached view
		// after detaching it from its old parent, since a view can have only one parent.
		if(rootView==null){
			rootView=inflater.inflate(R.layout.activity_chatinfo, null);
			initViews();
			initData();
		}
		else{
			ViewGroup parent = (ViewGroup)rootView.getParent();  
            if (parent != null) {  
                parent.removeView(rootView);  
            }
		}
		return rootView;
		
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);	
	}
		
	@Override
	public void onClick(View v) {
		
		// These are separate ifs, but v matches at most one field, so each click runs one action.
		if (v == manageBtn) {
			Intent intent = new Intent(getActivity(),MemberManageActivity.class);
			intent.putExtra("from", "shuttle");
			intent.putExtra("model", groupInfo);	
			intent.putExtra("groupid", groupId);	
			startActivity(intent);
		}
		if(v == msgImg){//免打扰
			// Asks the IM server for the opposite status; doNotDisturb flips and the icon changes
			// only in onSuccess, so a failed call leaves both unchanged.
			if(doNotDisturb){
				RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

		             @Override
		             public void onSuccess(Conversation.ConversationNotificationStatus status) {
		            	 doNotDisturb = !doNotDisturb;
		            	 updateDisturbIcon(ShuttleGroupFragment.this);
		            	 StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_disturb_sucess));
		             }

		             @Override
		             public void onError(RongIMClient.ErrorCode e) {
		            	 StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_disturb_fail));
		             }
			    });
				
			}else{
			    RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

		             @Override
		             public void onSuccess(Conversation.ConversationNotificationStatus status) {
		            	   doNotDisturb = !doNotDisturb;
		            	   updateDisturbIcon(ShuttleGroupFragment.this);
		            	   StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_set_disturb_sucess));
		             }

		             @Override
		             public void onError(RongIMClient.ErrorCode e) {
		             	StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_set_disturb_fail));
		             }
			    });
			}
		}
		if(v == logoutBtn){//退出
			TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
					getString(R.string.fragment_gruop_delete_no), getString(R.string.fragment_gruop_delete_ok),  getString(R.string.fragment_gruop_quit),
					false, new TwoButtonDialog.ButtonCallback() {
						
						@Override
						public void onConfirm() {
			        		// The reply goes to QuitGroupHandler, which hides this loading prompt
			        		// and calls quitGroup2 on success.
			        		quitPresenter.inviteMember(BaseApplication.getInstance().getUserPrefs().getUserId(), groupId);
			        		showLoadingDialog(getString(R.string.submit_data_prompt),false);
						}
						
						@Override
						public void cancel() {
							
						}
					});
			dialog.show();
		}
		if(v == cleanTv){//清除
			TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
					getString(R.string.fragment_bus_gruop_not_clear_message), getString(R.string.fragment_bus_gruop_clear_message), getString(R.string.fragment_bus_gruop_message_prompt),
					false, new TwoButtonDialog.ButtonCallback() {
						
						@Override
						public void onConfirm() {
							 // History is cleared first, and the conversation is removed only
							 // after that succeeds; an error while clearing is ignored.
							 RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback(){
            	
								 @Override
					             public void onSuccess(Object b) {

					            	RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId, new RemoveConversationCallback(ShuttleGroupFragment.this));
					    }
						@Override
						public void onError(RongIMClient.ErrorCode arg0) {
					        
						}
		
					});
						}
				

						@Override
						public void cancel() {
							
						}
					});
			dialog.show();
		}
		if(v == nameLayout){//群名称
				View dialogView =LayoutInflater.from(getActivity()).inflate(R.layout.layout_modify_group_name,null);
				 EditText username = (EditText) dialogView.findViewById(R.id.group_name_ed);
			     Button  loginBtn = (Button) dialogView.findViewById(R.id.login_save_btn);
			     // The save button is handled by GroupNameSubmitListener, which gets this fragment
			     // and the input field.
			     loginBtn.setOnClickListener(new GroupNameSubmitListener(this,username));
			     nameDialog = new Dialog(getActivity(),R.style.CustomDialog);
			     nameDialog.setContentView(dialogView);
			     Window window = DialogUtils.configureWindow(nameDialog,Gravity.CENTER, R.style.mystyle);
				
				nameDialog.show();
				// After show, the width is set to 90% of the display width; for example, a display
				// 1080 px wide gives 972 px, and the int cast drops any fraction.
				Display d = getActivity().getWindowManager().getDefaultDisplay();
				WindowManager.LayoutParams p = window.getAttributes();
				p.width = (int) (d.getWidth() * 0.9);
				window.setAttributes(p);
	
		}
		if(v == chatBtn){
			// Opens the IM group chat titled with groupName, which is null until the group info
			// has loaded.
			RongIM.getInstance().startGroupChat(getActivity(), groupId, groupName);
		}
		if(v == helpImg)
		{
			TwoButtonDialog dialog = new TwoButtonDialog(getActivity(),
					"", "", getString(R.string.manager_help_title),
					true, new TwoButtonDialog.ButtonCallback() {
						
						@Override
						public void onConfirm() {
							
						}
						@Override
						public void cancel() {
							
						}
					});
			dialog.show();
		}
	}
	

	/**
	 * Shows the pressed background while the group is muted and the normal background otherwise.
	 */
	static void updateDisturbIcon(ShuttleGroupFragment fragment)
	{
		if(fragment.doNotDisturb)
		{
			fragment.msgImg.setBackgroundResource(R.drawable.img_select_pressed_bg);
		}
		else
		{
			fragment.msgImg.setBackgroundResource(R.drawable.img_select_normal_bg);
		}
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the add-member, member-manage or profile screens
		// reloads the group from the start of the chain.
		createPresenter.createGroup();
		showLoadingDialog(getString(R.string.load_data_prompt),false);
	}

	public void bindGroupInfo()
	{
		groupName=groupInfo.group_name;
		// The count shown comes from groupInfo.count, not from the list size.
		membersTv.setText(getString(R.string.fragment_gruop_member_number, groupInfo.count));
		// A placeholder with tag 1 is appended to the model's own list as the last grid cell and
		// opens the add-member screen; each call on the same groupInfo appends one more.
		MembersModel lastModel = new MembersModel();
		lastModel.tag = 1;
		groupInfo.list.add(lastModel);
		// The adapter is built on the application context and on the list just extended.
		MembersAdapter adapter = new MembersAdapter(BaseApplication.getInstance(),groupInfo.list);		
		membersGrid.setAdapter(adapter);
		if(doNotDisturb)
		{
			msgImg.setBackgroundResource(R.drawable.img_select_pressed_bg);
		}
		 else
		{
			msgImg.setBackgroundResource(R.drawable.img_select_normal_bg);
		}
		
		// Group type "1" hides renaming and management. For other types, only the creator (matched
		// by user id) sees the manage button and arrow, and everyone else sees the help icon.
		if(groupInfo.group_type.equals("1"))
		{
			nameLayout.setVisibility(View.GONE);
			manageBtn.setVisibility(View.GONE);	
		}
		else
		{
			nameTv.setText(groupInfo.group_name);
			if(groupInfo.create_uid.equals(BaseApplication.getInstance().getUserPrefs().getUserId()))
			{
				manageBtn.setVisibility(View.VISIBLE);
				manageArrow.setVisibility(View.VISIBLE);
				helpImg.setVisibility(View.GONE);
			}
			else
			{
				helpImg.setVisibility(View.VISIBLE);
				manageBtn.setVisibility(View.GONE);
				manageArrow.setVisibility(View.GONE);
			}
		}
	}
	
	public void quitGroup2()
	{
		// Neither IM outcome is acted on. JourneyEvent(0) is posted at once, and ShoolFragment
		// handles it by showing FoundFragment in place of this page.
		RongIM.getInstance().getRongIMClient().quitGroup(groupId, new RongIMClient.OperationCallback() {         
	           @Override
	           public void onSuccess() {
	        	 
	           }
	           @Override
	           public void onError(RongIMClient.ErrorCode errorCode) {

	           }
	       });
		EventBusHelper.getInstance().post( new JourneyEvent(0));
	}
	
	public void updateGroupName()
	{
		nameTv.setText(groupName);
		// Closes the rename dialog if it is still open; nameDialog is set when the name row is
		// tapped.
		if(nameDialog.isShowing()){
			nameDialog.dismiss();
		}
		// The avatar URL comes from the local user table, looked up by the group id; if that
		// record's name is empty, the group cache is refreshed with an empty URI instead.
		UsreModel model=DBService.getInstance(getActivity()).getUserById(groupId);
		if(!TextUtils.isEmpty(model.name))
		{
			RongIM.getInstance().refreshGroupInfoCache(
	            new Group(groupId, groupName, Uri.parse(model.url)));
		}
		else
		{
			RongIM.getInstance().refreshGroupInfoCache(
		            new Group(groupId, groupName, Uri.parse("")));
		}
	}
	
	/**
	 * Handles the quit reply: 101 leaves the group through quitGroup2, and anything else shows the
	 * reply's ERRORMSG.
	 */
	static class QuitGroupHandler extends Handler{
		private WeakReference<ShuttleGroupFragment> fragmentRef;         
		
		public QuitGroupHandler(ShuttleGroupFragment fragment) {
			fragmentRef = new WeakReference<ShuttleGroupFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ShuttleGroupFragment fragment = fragmentRef.get();
			if(fragment==null){
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what==101){
				fragment.quitGroup2();
			}else{
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"),true);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Handles the create reply: on 101 the "data" string is the group id passed to loadGroup; on
	 * failure the add-member screen opens in create-carpool-group mode.
	 */
	static class CreateGroupHandler extends Handler{
		private WeakReference<ShuttleGroupFragment> fragmentRef;         
		
		public CreateGroupHandler(ShuttleGroupFragment fragment) {
			fragmentRef = new WeakReference<ShuttleGroupFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ShuttleGroupFragment fragment = fragmentRef.get();
			if(fragment==null){
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what==101){
				String groupId=msg.getData().getString("data");
				loadGroup(fragment,groupId);
			}else{
				Intent intent = new Intent(fragment.getActivity(),AddMemberActivity.class);
				intent.putExtra(AddMemberActivity.ACTIVITY_TAG_KEY, AddMemberActivity.CREATE_CARPOOL_GROUP_TAG);
				fragment.getActivity().startActivity(intent);
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Stores the id first, since clicks later read it from the field. It then requests the group
	 * info behind a loading prompt and asks the IM client for the group's notification status,
	 * which GroupNotifyStatusCallback receives.
	 */
	static void  loadGroup(ShuttleGroupFragment fragment,String groupId)
	{
		fragment.groupId=groupId;
		fragment.groupInfoPresenter.requestGroupInfo(groupId);
		fragment.showLoadingDialog(fragment.getString(R.string.load_data_prompt),false);
		RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP,fragment.groupId,new GroupNotifyStatusCallback(fragment));
	}
	static class GroupInfoHandler extends Handler {
		private WeakReference<ShuttleGroupFragment> fragmentRef;         
		
		public GroupInfoHandler(ShuttleGroupFragment fragment) {
			fragmentRef = new WeakReference<ShuttleGroupFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ShuttleGroupFragment fragment = fragmentRef.get();
			if(fragment==null){
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what==101){
				
				// On 101, the "data" extra holds the GroupInfoModel that bindGroupInfo shows.
				fragment.groupInfo = (GroupInfoModel) msg.getData().get("data");
				fragment.bindGroupInfo();	
			}else {
				// A not-in-group error is recognised by comparing ERRORMSG with the string
				// resource text and gets a short toast; other errors show in the loading dialog.
				if(fragment.getString(R.string.error_message_group_not_in).equals(msg.getData().getString("ERRORMSG")))
				{
					 Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_message_group_not_in), Toast.LENGTH_SHORT).show();
				}
				else
				{
					fragment.hideLoadingDialog();
					fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"),true);
				}
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Handles the rename reply: 101 updates the name views and the IM cache through
	 * updateGroupName, and anything else shows ERRORMSG.
	 */
	static class GroupNameHandler extends Handler {
		private WeakReference<ShuttleGroupFragment> fragmentRef;         
		
		public GroupNameHandler(ShuttleGroupFragment fragment) {
			fragmentRef = new WeakReference<ShuttleGroupFragment>(fragment);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ShuttleGroupFragment fragment = fragmentRef.get();
			if(fragment==null){
				return;
			}
			fragment.hideLoadingDialog();
			if(msg.what==101){
				fragment.updateGroupName();
			}else{
				fragment.hideLoadingDialog();
				fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"),true);
			}
			super.handleMessage(msg);
		}
	}
	

}
