/*
 * Shows and manages one group's info screen inside a fragment. Each onResume asks groupInfoLoader
 * for the group; GroupInfoHandler stores the result in groupInfo and calls showGroupInfo. That
 * call copies groupId, groupName and inviteCode out of the model, fills the member grid and reads
 * the chat notification and top status from RongIM. The click handlers in onClick then use those
 * copied fields to open chat, mute, pin, clear history, show a QR invite or quit. onCreateView
 * must run initViews before initData, because initData attaches listeners to the views that
 * initViews looks up.
 */
package com.tallanex.driver.fragment.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.MembersAdapter;
import com.tallanex.driver.m.sbg.SbgGroupInfoRequest;
import com.tallanex.driver.m.sbg.SbgTargetRequest;
import com.tallanex.driver.dialog.PayDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.bus.SbgGroupInfoModel;
import com.tallanex.driver.ui.AddMemberActivity;
import com.tallanex.driver.ui.InfoActivity;
import com.tallanex.driver.ui.MemberManageActivity;
import com.tallanex.driver.ui.MyInfoActivity;
import com.tallanex.driver.util.ImageLoader2;
import com.tallanex.driver.util.ImageUtils;
import com.tallanex.driver.view.CircularImage;
import com.tallanex.driver.view.MyGridView;
import com.tallanex.driver.view.QRcodeDialog;
import support.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

public class BusGroupFragment extends BaseFragment  implements View.OnClickListener {

    /**
     * Set only by showGroupInfo, so groupId and groupName stay null until the first successful
     * load; every RongIM call and intent extra below reads them.
     */
    String groupId;
    String groupName;
    /**
     * Mirrors the conversation's notification state. The mute click picks which status to request
     * from it, and it flips only after RongIM reports success.
     */
    boolean notifyMuted = false;
    /**
     * Flipped before the pin request is sent, so the callback can send the new value; it is
     * flipped back if the request fails.
     */
    boolean topFlag = false;
    private View rootView;
    private Button chatButton;
    private ImageView qrCodeImage;
    private TextView nameText;
    private TextView membersText;
    private Button manageButton;
    private ImageView manageArrow;
    private ImageView msgImage;
    private ImageView topImage;
    private ImageView helpImage;
    private Button logoutButton;
    private TextView clearText;
    private CircularImage userPhoto;
    private TextView userNameText;
    private TextView userDescText;
    private ImageView qrImage;
    private TextView qrInfoPromptText;
    private LinearLayout nameLayout;
    private MyGridView memberGrid;

    /**
     * Null until GroupInfoHandler delivers a result; the chat and QR clicks return early while it
     * is null.
     */
    SbgGroupInfoModel groupInfo;

    /**
     * Pixel size of both the encoded QR matrix and the bitmap built from it; the pixel loop relies
     * on both being the same.
     */
    private int qrWidth = 200;
    private int qrHeight = 200;

    /**
     * Sends the quit request; its result reaches QuitGroupHandler, which finishes the quit in
     * quitGroup3.
     */
    private SbgTargetRequest groupActionRequester;
    private SbgGroupInfoRequest groupInfoLoader;

    /**
     * Copied from the loaded group; when null or empty, the QR dialog opens with no code drawn.
     */
    private String inviteCode;

    /**
     * Holds the fragment through a WeakReference so a pending message cannot keep the fragment
     * alive; a message that arrives after the fragment was collected is dropped.
     */
    static class QuitGroupHandler extends Handler {
        private WeakReference<BusGroupFragment> ref;

        public QuitGroupHandler(BusGroupFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BusGroupFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }

            // Closes the loading dialog that the logout confirmation opened, whatever the result.
            fragment.hideLoadingDialog();
            switch (msg.what) {
                // A what of 101 is treated as success: the server accepted the quit, so the chat
                // group is left next.
                case 101: {
                    fragment.quitGroup3();
                    break;
                }

                // Any other what shows the text stored under ERRORMSG in the loading dialog, with
                // the flag set to true.
                default: {
                    fragment.hideLoadingDialog();
                    fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                }
                break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Uses the same weak-reference pattern and receives the result of requestSbgGroupInfo started
     * in onResume.
     */
    static class GroupInfoHandler extends Handler {
        private WeakReference<BusGroupFragment> ref;

        public GroupInfoHandler(BusGroupFragment fragment) {
            ref = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BusGroupFragment fragment = ref.get();
            if (fragment == null) {
                return;
            }

            fragment.hideLoadingDialog();
            switch (msg.what) {
                case 101: {
                    // The model arrives under the "data" key. It is stored in the field first
                    // because showGroupInfo reads only groupInfo.
                    fragment.groupInfo = (SbgGroupInfoModel) msg.getData().get("data");
                    fragment.showGroupInfo();
                    break;
                }
                default: {
                    // The error text is compared by exact string equality with the texts
                    // ImageUtils returns for 4015 and 4010; a match posts JourneyEvent(0) instead
                    // of showing the message.
                    if (ImageUtils.getErrorMessage(4015).equals(msg.getData().getString("ERRORMSG")) ||
                            ImageUtils.getErrorMessage(4010).equals(msg.getData().getString("ERRORMSG"))) {
                        EventBusHelper.getInstance().post(new JourneyEvent(0));
                    } else {
                        fragment.hideLoadingDialog();
                        fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static helper that shows the pressed background while notifyMuted is true and the normal one
     * otherwise; refreshTopIcon does the same for topFlag.
     */
    static void refreshMuteIcon(BusGroupFragment fragment) {
        fragment.msgImage.setBackgroundResource(fragment.notifyMuted ? R.drawable.img_select_pressed_bg : R.drawable.img_select_normal_bg);
    }

    static void refreshTopIcon(BusGroupFragment fragment) {
        fragment.topImage.setBackgroundResource(fragment.topFlag ? R.drawable.img_select_pressed_bg : R.drawable.img_select_normal_bg);
    }

    /**
     * Runs once per fragment, from onCreateView. It creates both requesters, binds their handlers
     * to this fragment, hides the title bar, name arrow and QR layout, and caches the views that
     * later code uses.
     */
    @Override
    protected void initViews() {
        groupActionRequester = new SbgTargetRequest();
        groupActionRequester.setHandler(new QuitGroupHandler(this));
        groupInfoLoader = new SbgGroupInfoRequest();
        groupInfoLoader.setHandler(new GroupInfoHandler(this));

        chatButton = (Button) rootView.findViewById(R.id.chat_btn);
        chatButton.setVisibility(View.VISIBLE);
        chatButton.setText(getString(R.string.chatinfo_sbg_chat));

        rootView.findViewById(R.id.activity_chatinfo_title_layout).setVisibility(View.GONE);
        rootView.findViewById(R.id.name_arrow_icon).setVisibility(View.GONE);
        rootView.findViewById(R.id.activity_chatinfo_sbg_ewm_layout).setVisibility(View.GONE);

        qrCodeImage = (ImageView) rootView.findViewById(R.id.sbg_ewm_img);
        membersText = (TextView) rootView.findViewById(R.id.chatinfo_members_tv);
        manageButton = (Button) rootView.findViewById(R.id.chatinfo_manage_btn);
        manageArrow = (ImageView) rootView.findViewById(R.id.chatinfo_manage_arrow);
        memberGrid = (MyGridView) rootView.findViewById(R.id.chatinfo_gridview);
        nameLayout = (LinearLayout) rootView.findViewById(R.id.chatinfo_name_layout);
        nameText = (TextView) rootView.findViewById(R.id.chatinfo_name_tv);
        msgImage = (ImageView) rootView.findViewById(R.id.chatinfo_msg_img);
        topImage = (ImageView) rootView.findViewById(R.id.chatinfo_top_img);
        helpImage = (ImageView) rootView.findViewById(R.id.manager_help_img);
        clearText = (TextView) rootView.findViewById(R.id.chatinfo_clean_tv);
        logoutButton = (Button) rootView.findViewById(R.id.logout_btn);
        logoutButton.setText(getString(R.string.logout_sbg));
    }

    /**
     * Left empty; every listener is attached in initData instead.
     */
    @Override
    protected void setListeners() {

    }

    /**
     * Registers this fragment as the click listener for nine views, so onClick tells them apart by
     * identity, and adds the member grid item listener.
     */
    @Override
    protected void initData() {
        manageButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        msgImage.setOnClickListener(this);
        topImage.setOnClickListener(this);
        helpImage.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        clearText.setOnClickListener(this);
        nameLayout.setOnClickListener(this);

        memberGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The member model is read from the cell's tag under the key
                // R.layout.layout_chat_item, not from the adapter.
                MembersModel tempMemberModel = (MembersModel) view.getTag(R.layout.layout_chat_item);
                Intent intent;
                // A tag of 1 marks the invite cell. It opens AddMemberActivity with the invite
                // mode and groupId instead of a profile.
                if (tempMemberModel.tag == 1) {
                    intent = new Intent(getActivity(), AddMemberActivity.class);
                    intent.putExtra("activity_tag", "invite_carpool_friend");
                    intent.putExtra("groupid", groupId);
                } else {

                    // The clicked position indexes groupInfo.list directly. The click is ignored
                    // when the list or that member's uid is null.
                    if (groupInfo.list == null || groupInfo.list.get(position).uid == null) {
                        return;
                    }
                    String myUid = BaseApplication.getInstance().getUserPrefs().getUserId();
                    // When the user id is empty, the own-profile match never happens, so every
                    // member opens InfoActivity with their uid.
                    if (StringUtils.isNotEmpty(myUid) && groupInfo.list.get(position).uid.equals(myUid)) {
                        intent = new Intent(getActivity(), MyInfoActivity.class);
                    } else {
                        intent = new Intent(getActivity(), InfoActivity.class);
                        intent.putExtra("check_uid", groupInfo.list.get(position).uid);
                    }
                }
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == manageButton) {
            Intent intent = new Intent(getActivity(), MemberManageActivity.class);
            intent.putExtra("from", "busGroup");
            intent.putExtra("groupid", groupId);
            startActivity(intent);
        } else if (view == topImage) {
            // Flipping first lets the request carry the new state. The icon is redrawn only on
            // success, and on error the flag is restored, so icon and flag stay in step.
            topFlag = !topFlag;
            RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.GROUP, groupId, topFlag, new RongIMClient.ResultCallback<Boolean>() {

                @Override
                public void onSuccess(Boolean isSuccess) {
                    refreshTopIcon(BusGroupFragment.this);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    topFlag = !topFlag;
                }
            });

        } else if (view == msgImage) {
            // When muted, the click requests NOTIFY, otherwise DO_NOT_DISTURB. The flag flips and
            // the icon redraws only in onSuccess, so a failed call leaves both unchanged and only
            // shows a toast.
            if (notifyMuted) {
                RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.NOTIFY, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        notifyMuted = !notifyMuted;
                        refreshMuteIcon(BusGroupFragment.this);
                        StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_disturb_sucess));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_disturb_fail));
                    }
                });
            } else {
                RongIM.getInstance().getRongIMClient().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        notifyMuted = !notifyMuted;
                        refreshMuteIcon(BusGroupFragment.this);
                        StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_set_disturb_sucess));
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        StringUtils.showToast(getActivity(), getString(R.string.fragment_bus_gruop_set_disturb_fail));
                    }
                });
            }
        } else if (view == logoutButton) {
            TwoButtonDialog dialog = new TwoButtonDialog(getActivity(), getString(R.string.common_dialog_cancel), getString(R.string.common_dialog_ok),
                    getString(R.string.fragment_bus_gruop_quit), false, new TwoButtonDialog.ButtonCallback() {

                @Override
                public void onConfirm() {
                    // Sends groupId and the current user's id. The loading dialog stays up until
                    // QuitGroupHandler hides it.
                    groupActionRequester.submitTarget(groupId, BaseApplication.getInstance().getUserPrefs().getUserId());
                    showLoadingDialog(getString(R.string.submit_data_prompt), false);
                }

                @Override
                public void cancel() {

                }
            });
            dialog.show();

        } else if (view == chatButton) {
            if (groupInfo == null) {
                return;
            }
            // Chat opens when sbgAvailable equals 2 or the current user is the group admin.
            // Otherwise PayDialog is shown with the formatted availableTime.
            if (groupInfo.sbgAvailable == 2 ||
                    groupInfo.schoolBusGroupModel.adminUserId.equals(BaseApplication.getInstance().getUserPrefs().getUserId())) {
                RongIM.getInstance().startGroupChat(getActivity(), groupId, groupName);
            } else {
                String AvailableTime = StringUtils.formatAvailableTime(groupInfo.availableTime);
                PayDialog payDialog = new PayDialog(this.getActivity(), new BusGroupDialogCallback(this), AvailableTime);
                payDialog.show();
                return;
            }


        } else if (view == clearText) {
            TwoButtonDialog mClearDialog = new TwoButtonDialog(getActivity(), getString(R.string.fragment_bus_gruop_not_clear_message),
                    getString(R.string.fragment_bus_gruop_clear_message), getString(R.string.fragment_bus_gruop_message_prompt), false, new TwoButtonDialog.ButtonCallback() {

                @Override
                public void onConfirm() {
                    // The conversation is removed only after clearMessages succeeds, and
                    // ClearMessageCallback gets that result. A failed clear is ignored without
                    // feedback.
                    RongIM.getInstance().getRongIMClient().clearMessages(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean isSuccess) {
                            RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, groupId, new ClearMessageCallback(BusGroupFragment.this));
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }

                @Override
                public void cancel() {

                }
            });
            mClearDialog.show();
        } else if (view == helpImage) {
            // Both button labels are empty strings and both callbacks do nothing, so the dialog
            // only presents the help title text.
            TwoButtonDialog helpDialog = new TwoButtonDialog(getActivity(), "", "", getString(R.string.manager_help_title), true,
                    new TwoButtonDialog.ButtonCallback() {

                        @Override
                        public void onConfirm() {
                        }

                        @Override
                        public void cancel() {

                        }
                    });
            helpDialog.show();

        } else if (view == qrCodeImage) {
            if (groupInfo == null) {
                return;
            }
            Dialog builder = new QRcodeDialog(getActivity(), R.style.my_dialog);
            Window window = builder.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            Display display = this.getActivity().getWindowManager().getDefaultDisplay();
            // The dialog is sized from the display and the cast truncates. For example, a
            // 1080x1920 display gives 1080*0.85 = 918 wide and 1920*0.6 = 1152 high.
            winParams.width = (int) (display.getWidth() * 0.85);
            winParams.height = (int) (display.getHeight() * 0.6);
            window.setAttributes(winParams);
            // The dialog's views are looked up again on every open, so these fields always point
            // at the newest dialog.
            userDescText = (TextView) builder.findViewById(R.id.tv_userdesc);
            userNameText = (TextView) builder.findViewById(R.id.tv_username);
            qrImage = (ImageView) builder.findViewById(R.id.iv_QRcode);
            qrInfoPromptText = (TextView) builder.findViewById(R.id.qr_dialog_info_prompt_tv);
            qrInfoPromptText.setVisibility(View.INVISIBLE);
            userPhoto = (CircularImage) builder.findViewById(R.id.img_user_photo);
            // User info dialog
            userDescText.setVisibility(View.GONE);
            userNameText.setText(groupInfo.schoolBusGroupModel.sbgName);
            ImageLoader2.display(groupInfo.schoolBusGroupModel.groupPhoto, userPhoto);
            // Create qrcode image
            try {
                // A null or empty invite code skips encoding. The dialog still shows the group
                // name and photo with an empty QR image.
                if (inviteCode == null || "".equals(inviteCode) || inviteCode.length() < 1) {

                } else {
                    Hashtable<EncodeHintType, String> hsts = new Hashtable<EncodeHintType, String>();
                    hsts.put(EncodeHintType.CHARACTER_SET, "utf-8");
                    // The encoded text is the invite code prefixed with "inviteCode:", with a
                    // UTF-8 character set hint, at qrWidth by qrHeight modules.
                    BitMatrix bitMatrix = new QRCodeWriter().encode("inviteCode:" + inviteCode, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hsts);
                    // Pixels are stored row by row: the pixel at (x, y) goes to index y*qrWidth+x.
                    // For example, x=3 and y=2 gives 2*200+3 = 403. Set bits become opaque black
                    // and clear bits opaque white.
                    int[] pixels = new int[qrWidth * qrHeight];
                    for (int y = 0; y < qrHeight; y++) {
                        for (int x = 0; x < qrWidth; x++) {
                            if (bitMatrix.get(x, y)) {
                                pixels[y * qrWidth + x] = 0xff000000;
                            } else {
                                pixels[y * qrWidth + x] = 0xffffffff;
                            }
                        }
                    }
                    Bitmap qrbitmap = Bitmap.createBitmap(qrWidth, qrHeight, Bitmap.Config.ARGB_8888);
                    // A stride of qrWidth matches the row-by-row layout of the pixels array filled
                    // above.
                    qrbitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
                    qrImage.setImageBitmap(qrbitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            builder.show();
        }
    }


    /**
     * Requires groupInfo, its schoolBusGroupModel and its list to be non-null, since all three are
     * dereferenced without checks. The ids copied here are what every later click uses.
     */
    public void showGroupInfo() {
        inviteCode = groupInfo.schoolBusGroupModel.inviteCode;
        groupId = groupInfo.schoolBusGroupModel.sbgId;
        groupName = groupInfo.schoolBusGroupModel.sbgName;
        // The member count shown is the size of the list, formatted into the string resource.
        membersText.setText(getString(R.string.fragment_gruop_member_number, groupInfo.list.size()));
        MembersAdapter adapter = new MembersAdapter(BaseApplication.getInstance(), groupInfo.list);
        memberGrid.setAdapter(adapter);

        // Notification and pin status are asked for only when groupId is not empty. Their results
        // go to NotificationStatusCallback and ConversationTopCallback.
        if (!StringUtils.isEmpty(groupId)) {
            RongIM.getInstance().getRongIMClient().getConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId, new NotificationStatusCallback(this));
            RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, groupId, new ConversationTopCallback(this));
        }

        nameText.setText(groupInfo.schoolBusGroupModel.sbgName);

        String loginUid = BaseApplication.getInstance().getUserPrefs().getUserId();
        // Both branches hide the manage button and arrow. Only the non-admin branch also hides
        // help here.
        if (groupInfo.schoolBusGroupModel.adminUserId.equals(loginUid)) {
            manageButton.setVisibility(View.GONE);
            manageArrow.setVisibility(View.GONE);

        } else {
            helpImage.setVisibility(View.GONE);
            manageButton.setVisibility(View.GONE);
            manageArrow.setVisibility(View.GONE);
        }

        // Runs after the admin check, so help and logout end up hidden for every user.
        helpImage.setVisibility(View.GONE);
        logoutButton.setVisibility(View.GONE);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Each resume requests the group again, so coming back from the member, info or chat
        // screens reloads the data. GroupInfoHandler hides this loading dialog.
        groupInfoLoader.requestSbgGroupInfo();
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept across view recreation, so initViews and initData run only once. On
        // reuse it is detached from its old parent first, because Android throws
        // IllegalStateException when a view that already has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_chatinfo, null);
            initViews();
            initData();
        } else {
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Asks RongIM to quit the chat group for groupId, with empty callbacks. JourneyEvent(0) is
     * posted right after the request is issued, without waiting for its result.
     */
    public void quitGroup3() {
        RongIM.getInstance().getRongIMClient().quitGroup(groupId, new RongIMClient.OperationCallback() {

            @Override
            public void onError(RongIMClient.ErrorCode paramErrorCode) {

            }

            @Override
            public void onSuccess() {

            }
        });
        EventBusHelper.getInstance().post(new JourneyEvent(0));

    }
}
