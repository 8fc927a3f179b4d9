/*
 * Shows another member's profile and lets the viewer chat, greet, call or blacklist them. onCreate
 * sends a contacts request and a member-info request, and each request has its own Handler that
 * holds the activity only weakly. The member-info reply sets member and runs refreshUserInfo,
 * which fills the views and uses is_greet to choose what the send and blacklist buttons do. All
 * clicks go through one onClick, and member stays null until the first reply arrives, so the paths
 * that use it check for null. A blacklist request starts only after a confirm dialog, and its
 * reply locks the buttons and hides the private rows.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import support.StringUtils;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.ContactApi;
import com.tallanex.driver.api2.GetMemberInfoRequest;
import com.tallanex.driver.api2.SendMessageRequest;
import com.tallanex.driver.api2.TargetUserRequest;
import com.tallanex.driver.db.DBService;
import com.tallanex.driver.dialog.ContactDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.dialog.TwoButtonDialog.ButtonCallback;
import com.tallanex.driver.model.ContactModel;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.util.ImageLoader2;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息界面
 */
public class InfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Same string as the literal extra key that onCreate reads for uid.
	 */
	public static String CHECK_UID = "check_uid";
	private ImageView titleBackImg;
	private TextView headText;
	private TextView nameText;
	private TextView ageText;
	private TextView schoolAddressText;
	private TextView familyChText;
	private TextView familyNameText;
	private TextView familyDwText;
	private TextView homeAddressText;
	private TextView phoneText;
	private TextView phoneBackContactText;
	private LinearLayout familyDwLayout;
	private LinearLayout ageLayout;
	private LinearLayout familyNameLayout;
	private LinearLayout familyChLayout;
	private LinearLayout phoneLayout;
	private LinearLayout phoneBackContactLayout;
	private LinearLayout addBlackLayout;
	private ImageView familyDwImg;
	private ImageView ageImg;
	private ImageView familyNameImg;
	private ImageView familyChImg;
	private ImageView phoneImg;
	private ImageView phoneBackContactImg;
	private ImageView headImage;
	private RelativeLayout meHeadLayout;
	private Button addBlacklistBtn;
	private Button sendMsgBtn;
	/**
	 * Each request object is given its Handler in onCreate before any request is sent, so every
	 * reply has a receiver.
	 */
	private GetMemberInfoRequest userPresenter;
	private TargetUserRequest blacklistPresenter;
	private SendMessageRequest greetPresenter;
	private ContactApi contactPresenter;
	/**
	 * Null until UserInfoHandler stores the member-info reply.
	 */
	private MembersModel member;
	private String uid;
	/**
	 * ContactsHandler replaces this list with whatever the reply carried, so onClick checks for
	 * both null and empty before it uses it.
	 */
	private List<ContactModel> contacts = new ArrayList<ContactModel>();
	private ImageView infoHeadImg;
	private ImageView settingImg;
	private TextView addBlackTv;

	/**
	 * Delivers the member-info reply. A what of 101 carries the MembersModel under "data", and any
	 * other value shows the ERRORMSG text through showLoadingDialog. The WeakReference means a
	 * late reply does not keep a finished activity alive, and the handler does nothing once the
	 * activity is gone.
	 */
	private static class UserInfoHandler extends Handler {
		
		private WeakReference<InfoActivity> activityRef;

		public UserInfoHandler(InfoActivity activity) {
			this.activityRef = new WeakReference<InfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = activityRef.get();
			
			if (activity == null) {
				return;
			}
			
			activity.hideLoadingDialog();
			
			if (msg.what == 101) {
				// member must be set first, because refreshUserInfo reads its fields without
				// checking for null.
				activity.member = (MembersModel) msg.getData().get("data");
				activity.refreshUserInfo();
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString(
						"ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * When the blacklist request succeeds (what 101), this greys out and disables both buttons and
	 * hides the settings icon. That matches the "-2" branch of refreshUserInfo, and hideViews also
	 * hides the detail rows. Any other reply shows the server's error text.
	 */
	private static class BlacklistHandler extends Handler {
		
		private WeakReference<InfoActivity> activityRef;

		public BlacklistHandler(InfoActivity activity) {
			this.activityRef = new WeakReference<InfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = activityRef.get();
			
			if (activity == null) {
				return;
			}
			
			activity.hideLoadingDialog();
			
			if (msg.what == 101) {
				activity.showCustomToast(activity.getString(R.string.infoactivity_black_added_prompt));
				activity.addBlacklistBtn.setText(activity.getString(R.string.infoactivity_black_added));
				activity.addBlacklistBtn.setEnabled(false);
				activity.addBlacklistBtn.setBackgroundResource(R.drawable.img_info_grey_bg);
				activity.sendMsgBtn.setBackgroundResource(R.drawable.img_info_grey_bg);
				activity.sendMsgBtn.setEnabled(false);
				activity.settingImg.setVisibility(View.GONE);
				hideViews(activity);
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString(
						"ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hides five detail rows and their icons. The phone row and the address texts stay visible.
	 */
	private static void hideViews(InfoActivity activity) {
		activity.familyDwLayout.setVisibility(View.GONE);
		activity.ageLayout.setVisibility(View.GONE);
		activity.familyNameLayout.setVisibility(View.GONE);
		activity.familyChLayout.setVisibility(View.GONE);
		activity.phoneBackContactLayout.setVisibility(View.GONE);
		activity.familyDwImg.setVisibility(View.GONE);
		activity.ageImg.setVisibility(View.GONE);
		activity.familyNameImg.setVisibility(View.GONE);
		activity.familyChImg.setVisibility(View.GONE);
		activity.phoneBackContactImg.setVisibility(View.GONE);
	}
	
	/**
	 * Answers a greeting request with a success toast, or with the error text when what is not
	 * 101.
	 */
	private static class GreetHandler extends Handler {

		private WeakReference<InfoActivity> activityRef;

		public GreetHandler(InfoActivity activity) {
			this.activityRef = new WeakReference<InfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = activityRef.get();
			
			if (activity == null) {
				return;
			}
			
			activity.hideLoadingDialog();
			
			if (msg.what == 101) {
				activity.showCustomToast(activity.getString(R.string.infoactivity_greet_sucess));
			} else {
				activity.hideLoadingDialog();
				activity.showLoadingDialog(msg.getData().getString(
						"ERRORMSG"), true);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps the member's spare contacts for the contact dialog (none on an error reply) and resets
	 * the contact row label once the contacts request answers.
	 */
	private static class ContactsHandler extends Handler {
		
		private WeakReference<InfoActivity> activityRef;

		public ContactsHandler(InfoActivity activity) {
			this.activityRef = new WeakReference<InfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			InfoActivity activity = activityRef.get();
			
			if (activity == null) {
				return;
			}
			
			// The label is reset whether or not the reply held a list.
			activity.contacts = (List<ContactModel>) msg.getData().get("data");
			activity.phoneBackContactText.setText(R.string.fragment_me_cantacts_tv);
			super.handleMessage(msg);
		}
	};

	/**
	 * The Handlers are created here on the main thread, so replies run on the main thread only
	 * after onCreate returns. That is why dbService, which is assigned last, is already set when
	 * refreshUserInfo uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		userPresenter = new GetMemberInfoRequest();
		userPresenter.setHandler(new UserInfoHandler(this));

		blacklistPresenter = new TargetUserRequest();
		blacklistPresenter.setHandler(new BlacklistHandler(this));
		
		greetPresenter = new SendMessageRequest();
		greetPresenter.setHandler(new GreetHandler(this));
		
		contactPresenter = new ContactApi();
		contactPresenter.setHandler(new ContactsHandler(this));

		titleBackImg = (ImageView) findViewById(R.id.title_back_img);
		((TextView) findViewById(R.id.title_tv))
				.setText(getString(R.string.infoactivity));
		settingImg = (ImageView) findViewById(R.id.info_setting_img);
		addBlackLayout = (LinearLayout) findViewById(R.id.info_add_black_layout);
		addBlackTv = (TextView) findViewById(R.id.add_black_tv);
		infoHeadImg = (ImageView) findViewById(R.id.info_head_img);
		headText = (TextView) findViewById(R.id.info_head_tv);
		nameText = (TextView) findViewById(R.id.info_name_tv);
		ageText = (TextView) findViewById(R.id.info_age_tv);
		schoolAddressText = (TextView) findViewById(R.id.info_schooladdress_tv);
		familyChText = (TextView) findViewById(R.id.info_familych_tv);
		familyNameText = (TextView) findViewById(R.id.info_familyname_tv);
		familyDwText = (TextView) findViewById(R.id.info_familydw_tv);
		homeAddressText = (TextView) findViewById(R.id.info_homeaddress_tv);
		phoneText = (TextView) findViewById(R.id.info_phone_tv);
		phoneBackContactText = (TextView) findViewById(R.id.info_phone_back_contact_tv);
		headImage = (ImageView) findViewById(R.id.head_img);
		meHeadLayout = (RelativeLayout) findViewById(R.id.me_head_layout);
		// The large head overlay starts hidden. Tapping the small head image shows it, and tapping
		// the overlay hides it again.
		meHeadLayout.setVisibility(View.GONE);
		addBlacklistBtn = (Button) findViewById(R.id.info_add_blacklist_btn);
		sendMsgBtn = (Button) findViewById(R.id.info_sendmsg_btn);
		familyDwLayout = (LinearLayout) findViewById(R.id.layout_info_familydw);
		ageLayout = (LinearLayout) findViewById(R.id.layout_info_age);
		familyNameLayout = (LinearLayout) findViewById(R.id.layout_info_familyname);
		familyChLayout = (LinearLayout) findViewById(R.id.layout_info_familych);
		phoneLayout = (LinearLayout) findViewById(R.id.layout_info_phone);
		phoneBackContactLayout = (LinearLayout) findViewById(R.id.layout_info_phone_back_contact);
		familyDwImg = (ImageView) findViewById(R.id.layout_info_familydw_img);
		ageImg = (ImageView) findViewById(R.id.layout_info_age_img);
		familyNameImg = (ImageView) findViewById(R.id.layout_info_familyname_img);
		familyChImg = (ImageView) findViewById(R.id.layout_info_familych_img);
		phoneImg = (ImageView) findViewById(R.id.layout_info_phone_img);
		phoneBackContactImg = (ImageView) findViewById(R.id.layout_info_phone_back_contact_img);
		
		titleBackImg.setOnClickListener(this);
		addBlacklistBtn.setOnClickListener(this);
		sendMsgBtn.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		phoneBackContactLayout.setOnClickListener(this);
		meHeadLayout.setOnClickListener(this);
		infoHeadImg.setOnClickListener(this);
		settingImg.setOnClickListener(this);
		addBlackTv.setOnClickListener(this);
		

		Intent intent = getIntent();
		// uid identifies the member being viewed. It is used for the contacts request, the
		// member-info request, chat, greeting and blacklisting.
		uid = intent.getStringExtra("check_uid");
		
		contactPresenter.loadContactsByUid(uid);
		// The member-info request sends both the viewer's id and the viewed uid, and the reply's
		// is_greet reflects that pair.
		userPresenter.getMemberInfo(BaseApplication.getInstance()
				.getUserPrefs().getUserId(),uid);
		// This loading dialog is dismissed by UserInfoHandler and not by ContactsHandler.
		showLoadingDialog(getString(R.string.load_data_prompt), false);

		dbService = DBService.getInstance(this);
	}

	private DBService dbService;
	/**
	 * Starts true, and refreshUserInfo clears it when is_greet is "0" or "-1", which makes the
	 * send button open GreetActivity instead of a chat.
	 */
	private boolean canChat = true;
	@Override
	public void onClick(View v) {
		if (v == titleBackImg) {
			finish();
		} else if (v == sendMsgBtn && member != null) {
			if(canChat){
				// The chat title joins the two parts with 和. For example, let_name "A" and
				// identity "B" give "A和B", and an empty identity gives just "A".
				String title = member.let_name + (StringUtils.isEmpty(member.identity) ? "" : ("和" + member.identity));
				RongIM.getInstance().startPrivateChat(InfoActivity.this, uid, title);
			}else{
				//打招呼
				Intent intent = new Intent(InfoActivity.this,GreetActivity.class);
				intent.putExtra("name", member.child_name);
				intent.putExtra("photo", member.photo);
				intent.putExtra("uid", uid);
				startActivity(intent);
			}
		} else if (v == phoneLayout) {
			// member is checked inside onConfirm because the info may still be loading when the
			// dialog opens.
			TwoButtonDialog cencelDialog = new TwoButtonDialog(
					InfoActivity.this, "", "", "确认要拨打电话吗？", false, new ButtonCallback() {
						
						@Override
						public void onConfirm() {
							if (member != null) {
								ImageLoader2.callPhone(member.mobile);
							}
						}
						
						@Override
						public void cancel() {
						}
					});
			cencelDialog.show();
		} else if (v == phoneBackContactLayout) {
			// The contact dialog opens only when the contacts reply held at least one entry.
			if (contacts != null && contacts.size() > 0) {
				String title = member != null ? member.let_name : "";
				ContactDialog dialog = new ContactDialog(this, contacts,title);
				dialog.show();
			}
		} else if (v == infoHeadImg) {
			meHeadLayout.setVisibility(View.VISIBLE);
		} else if(v == meHeadLayout) {
			meHeadLayout.setVisibility(View.GONE);
		} else if(v == settingImg) {
			// The settings icon toggles the small menu that holds the add-to-blacklist entry.
			if (addBlackLayout.getVisibility() == View.VISIBLE) {
				addBlackLayout.setVisibility(View.GONE);
			} else {
				addBlackLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == addBlackTv || v == addBlacklistBtn) {
			// The blacklist button and the menu entry both ask first. The menu is closed before
			// asking, so the confirm dialog is the only thing left on screen.
			addBlackLayout.setVisibility(View.GONE);
			TwoButtonDialog cencelDialog = new TwoButtonDialog(
					InfoActivity.this, "", getString(R.string.common_dialog_confirm), getString(R.string.infoactivity_add_black_confirm), false, new ButtonCallback() {
						
						@Override
						public void onConfirm() {
							// The request sends the viewer's id and uid. BlacklistHandler later
							// dismisses the loading dialog and updates the buttons.
							blacklistPresenter.submitTargetUser(BaseApplication.getInstance()
									.getUserPrefs().getUserId(), uid);
							showLoadingDialog(getString(R.string.submit_data_prompt), false);
						}
						
						@Override
						public void cancel() {
						}
					});
			cencelDialog.show();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// This must be paired with the onPageBegin in onResume under the same page name.
		TalkingDataSDK.onPageEnd(this, "个人信息");
	}

	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataSDK.onPageBegin(this, "个人信息");
	}

	/**
	 * Requires member to be non-null. It fills every field from member and then adjusts the
	 * buttons, and the own-profile check comes last so that it overrides the is_greet branches.
	 */
	public void refreshUserInfo() {
		// Unlike the chat title, this name has no joining character. For example, "A" and "B" give
		// "AB".
		String name = member.let_name + (StringUtils.isEmpty(member.identity) ? "" : member.identity);
		// The name and photo are cached in the local DB and the RongIM user cache only when name,
		// uid and photo are all non-empty. The cache lets chat screens show them.
		if (StringUtils.isNotEmpty(name) && StringUtils.isNotEmpty(uid) && StringUtils.isNotEmpty(member.photo)) {
			dbService.save(new UsreModel(uid,name,member.photo));
			RongIM.getInstance().refreshUserInfoCache(
					new UserInfo(uid, name,Uri.parse(member.photo)));
		}
		
		headText.setText(name);
		nameText.setText(member.child_name);
		schoolAddressText.setText(member.school_address);
		familyChText.setText(StringUtils.isEmpty(member.identity) ? "" : member.identity);
		familyNameText.setText(member.parent_name);
		familyDwText.setText(member.work_address);
		homeAddressText.setText(member.home_address);
		ageText.setText(StringUtils.isEmpty(member.mClass) ? "" : member.mClass);
		phoneText.setText(member.mobile);
		
		ImageLoader2.displayImage(member.photo, infoHeadImg);
		ImageLoader2.displayImage(member.photo, headImage);

		// For "2" and "1" only the settings icon is hidden. "0" and "-1" disable blacklisting and
		// turn the send button into a greeting, and "-2" locks both buttons. Any other value
		// leaves the default click behavior.
		if(member.is_greet.equals("2")){
			settingImg.setVisibility(View.GONE);
			schoolAddressText.setText(member.school_address);
		}else if(member.is_greet.equals("1")){
			settingImg.setVisibility(View.GONE);
		}else if(member.is_greet.equals("0") || member.is_greet.equals("-1")){  //未打招呼或未回复
			addBlacklistBtn.setBackgroundResource(R.drawable.img_info_grey_bg);
			addBlacklistBtn.setEnabled(false);
			settingImg.setVisibility(View.GONE);
			sendMsgBtn.setText(getString(R.string.infoactivity_greet));
			canChat = false;
		}else if(member.is_greet.equals("-2")){ //已拉人到黑名单
			
			addBlacklistBtn.setBackgroundResource(R.drawable.img_info_grey_bg);
			addBlacklistBtn.setEnabled(false);
			settingImg.setVisibility(View.GONE);
			addBlacklistBtn.setText(getString(R.string.infoactivity_black_added));
			sendMsgBtn.setBackgroundResource(R.drawable.img_info_grey_bg);
			sendMsgBtn.setEnabled(false);
		}
		
		// On the viewer's own profile the settings icon and both buttons are hidden, whatever
		// is_greet said.
		if (uid.equals(BaseApplication.getInstance().getUserPrefs().getUserId())) {
			settingImg.setVisibility(View.GONE);
			addBlacklistBtn.setVisibility(View.GONE);
			sendMsgBtn.setVisibility(View.GONE);
		}
		
	}


}
