package com.tallanex.driver.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.GroupMemberApi;
import com.tallanex.driver.m.sbg.SbgDetailRequest;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.model.bus.SbgModel;
import com.tallanex.driver.util.ImageUtils;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class ChatActivity extends FragmentActivity implements View.OnClickListener {

    private ImageView backImg;
    private ImageView rightImg;
    private LinearLayout topLayout;
    private Button scheduleButton;
    private Button talkInfoButton;
    private TextView titleText;
    private ImageView helpImg;

    /**
     * Taken from the "targetId" query parameter. Its length of 32 decides whether the right-hand
     * icon sends a group detail request or loads group members.
     */
    private String targetId;
    /**
     * 会话类型
     */
    private Conversation.ConversationType conversationType;

    private String conversationTypeName;

    /**
     * Its results come back through ChatEventHandler, set once in onCreate.
     */
    private GroupMemberApi chatManager;
    /**
     * Two flows share this request object, the status check and the exit check, so each calls
     * setHandler just before requesting. A reply goes to whichever handler was set most recently.
     */
    private SbgDetailRequest groupManager;

    @Override
    @TargetApi(23)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        chatManager = new GroupMemberApi();
        chatManager.setHandler(new ChatEventHandler(this));

        groupManager = new SbgDetailRequest();

        backImg = (ImageView) findViewById(R.id.chat_title_back_img);
        titleText = (TextView) findViewById(R.id.chat_title_tv);
        rightImg = (ImageView) findViewById(R.id.chat_title_right_img);
        topLayout = (LinearLayout) findViewById(R.id.talk_top_layout);
        scheduleButton = (Button) findViewById(R.id.talk_jsrc_tv);
        talkInfoButton = (Button) findViewById(R.id.talk_talkinfo_tv);
        helpImg = (ImageView) findViewById(R.id.chat_title_help_img);

        backImg.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        talkInfoButton.setOnClickListener(this);
        helpImg.setOnClickListener(this);

        Intent intent = getIntent();
        // The launching intent must carry a data URI; the title and the conversation type are read
        // from the same URI.
        targetId = intent.getData().getQueryParameter("targetId");

        String conversationTitle = intent.getData().getQueryParameter("title");
        //设置标题
        if (StringUtils.isEmpty(conversationTitle)) {
            titleText.setText(getString(R.string.chatactivity_new_friends));
        } else {
            titleText.setText(conversationTitle);
        }

        // Locale.ENGLISH keeps the upper-casing independent of the device language, so a segment
        // such as "private" becomes "PRIVATE" in every locale.
        String con = intent.getData().getLastPathSegment().toUpperCase(Locale.ENGLISH);

        // Enum valueOf throws IllegalArgumentException when the segment matches no
        // ConversationType constant.
        conversationType = Conversation.ConversationType.valueOf(con);
        conversationTypeName = conversationType.getName();

        if (conversationTypeName.equalsIgnoreCase("group")) {
            // Only group chats show the right-hand icon; every other type hides both icons.
            rightImg.setVisibility(View.VISIBLE);
            helpImg.setVisibility(View.GONE);

            // The detail request runs only for a non-empty id of exactly 32 characters. Its reply
            // can hide the icon again.
            if (StringUtils.isNotEmpty(targetId) && targetId.length() == 32) {
                groupManager.setHandler(new GroupStatusHandler(this));
                groupManager.requestSbgDetail(targetId);
            }

        } else if (conversationTypeName.equalsIgnoreCase("private")) {
            rightImg.setVisibility(View.GONE);
            helpImg.setVisibility(View.GONE);
        } else {
            rightImg.setVisibility(View.GONE);
            helpImg.setVisibility(View.GONE);
        }

        if (this.targetId != null) {
            ConversationFragment conversationFragment = (ConversationFragment) this.getSupportFragmentManager().findFragmentById(R.id.conversation);
            Uri uri = Uri.parse(DialogUtils.prefixed("rong://")
                    .append(this.getApplicationInfo().packageName).toString())
                    .buildUpon()
                    .appendPath("conversation")
                    .appendPath(conversationType.getName().toLowerCase())
                    .appendQueryParameter("targetId", targetId).build();
            conversationFragment.setUri(uri);
        }

        //进入界面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The runtime permission calls below are API 23 methods, so the listener is set only on
        // those versions.
        boolean p = Build.VERSION.SDK_INT >= 23;

        if (p) {
            RongIM.getInstance().setRequestPermissionListener(new RongIM.RequestPermissionsListener() {
                @Override
                public void onPermissionRequest(String[] permissions, final int requestCode) {
                    for (final String permission : permissions) {
                        // When a rationale is due, the permission is requested straight away.
                        // Otherwise a missing permission is explained in a dialog, and its confirm
                        // button requests the permission again.
                        if (shouldShowRequestPermissionRationale(permission)) {
                            requestPermissions(new String[]{permission}, requestCode);
                        } else {
                            int hasPermission = checkSelfPermission(permission);
                            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                                new AlertDialog.Builder(ChatActivity.this)
                                        .setMessage("你需要在设置里打开以下权限:" + permission)
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                requestPermissions(new String[]{permission}, requestCode);
                                            }
                                        }).setNegativeButton("取消", null).create().show();
                            }
                            // This return leaves the loop after the first permission that needs no
                            // rationale, whether or not that permission was granted.
                            return;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            finish();
        } else if (v == rightImg) {
            // A 32-character id sends a detail request handled by GroupExitHandler. Any other id
            // loads group members, and ChatEventHandler handles the reply.
            if (targetId.length() == 32) {
                groupManager.setHandler(new GroupExitHandler(this));
                groupManager.requestSbgDetail(targetId);
            } else {
                chatManager.loadGroupMembers(targetId);
            }
        } else if (v == scheduleButton) {
            // Before the schedule screen opens, the top panel is hidden and the right icon is
            // reset to its down-arrow drawable.
            topLayout.setVisibility(View.GONE);
            rightImg.setImageResource(R.drawable.icon_chat_right_down_img);
            Intent intent2 = new Intent(this, ScheduleActivity.class);
            intent2.putExtra("group_id", targetId);
            startActivity(intent2);
        } else if (v == talkInfoButton) {
            // Does the same panel reset as the schedule button, then opens the info screen with
            // the id under the key "id".
            topLayout.setVisibility(View.GONE);
            rightImg.setImageResource(R.drawable.icon_chat_right_down_img);
            Intent intent3 = new Intent(this, ChatInfoActivity.class);
            intent3.putExtra("id", targetId);
            startActivity(intent3);

        } else if (v == helpImg) {
            // Both button callbacks are empty, so choosing either one runs no code here.
            TwoButtonDialog dialog = new TwoButtonDialog(this, "", "", getString(R.string.chat_help_title), true, new TwoButtonDialog.ButtonCallback() {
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

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageBegin in onResume so that the two calls
        // pair up.
        TalkingDataSDK.onPageEnd(this, "聊天界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "聊天界面");
    }

    @Override
    protected void onDestroy() {
        if (Build.VERSION.SDK_INT >= 23) {
            // The listener was set on the library's shared instance and captures this activity, so
            // it is cleared here, under the same API check used when it was set.
            RongIM.getInstance().setRequestPermissionListener(null);
        }
        super.onDestroy();
    }

    /**
     * 聊天事件处理句柄
     */
    static class ChatEventHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while a reply is still queued; replies
         * that arrive after that are dropped.
         */
        private WeakReference<ChatActivity> activityRef;

        public ChatEventHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 101:
                    // The reply carries a UsreModel under "data"; its type alone chooses the menu
                    // action.
                    UsreModel userInfo = (UsreModel) msg.getData().get("data");
                    handleMenuAction(activity, userInfo.type);
                    break;
                case 103:
                    // Removes the local group conversation when the reply carries a non-empty id,
                    // then shows the dissolution dialog in every case.
                    String id = msg.getData().getString("data");
                    if (StringUtils.isNotEmpty(id)) {
                        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, id);
                    }
                    showErrorDialog(activity, activity.getString(R.string.chatactivity_group_dissolution));                    //群解散
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Type 3 opens the chat info screen for the current target. Type 4 posts JourneyEvent(1),
     * opens MainActivity and finishes this screen. Any other type does nothing.
     */
    static void handleMenuAction(final ChatActivity activity, int userType) {
        switch (userType) {
            case 3:
                Intent intent3 = new Intent(activity, ChatInfoActivity.class);
                intent3.putExtra("id", activity.targetId);
                activity.startActivity(intent3);
                break;
            case 4:
                // The event is posted before MainActivity starts and this activity finishes.
                EventBusHelper.getInstance().post(new JourneyEvent(1));
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
        }
    }

    /**
     * 群组状态监视句柄
     */
    static class GroupStatusHandler extends Handler {
        private WeakReference<ChatActivity> activityRef;

        public GroupStatusHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 101) {
                SbgModel sbgModel = (SbgModel) msg.getData().get("data");
                // An sbg_type of 2 hides the right-hand icon; any other value shows it.
                int type = sbgModel.sbg_type;
                activity.rightImg.setVisibility(type == 2 ? View.GONE : View.VISIBLE);
            } else {
                // Any reply other than 101 counts as a failure. The local conversation is removed
                // only when the error text equals the message for code 4010 or 4015, but the
                // dialog is shown for every failure.
                String msgError = msg.getData().getString("ERRORMSG");
                if (ImageUtils.getErrorMessage(4010).equals(msgError) || ImageUtils.getErrorMessage(4015).equals(msgError)) {
                    if (StringUtils.isNotEmpty(activity.targetId)) {
                        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, activity.targetId);
                    }
                }
                showErrorDialog(activity, "您已经不在此校车群组");
            }
            super.handleMessage(msg);
        }
    }


    /**
     * 群组退出事件处理句柄
     */
    static class GroupExitHandler extends Handler {
        private WeakReference<ChatActivity> activityRef;

        public GroupExitHandler(ChatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ChatActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == 101) {
                SbgModel sbgModel = (SbgModel) msg.getData().get("data");
                // Only sbg_type 1 posts JourneyEvent(4), goes back to MainActivity and finishes;
                // other types leave the chat open.
                int type = sbgModel.sbg_type.intValue();
                if (type == 1) {
                    EventBusHelper.getInstance().post(new JourneyEvent(4));
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
            } else {
                String msgError = msg.getData().getString("ERRORMSG");
                // The error path is the same as in GroupStatusHandler: the conversation is removed
                // for the two matching codes, and the dialog is always shown.
                if (ImageUtils.getErrorMessage(4010).equals(msgError) || ImageUtils.getErrorMessage(4015).equals(msgError)) {
                    if (StringUtils.isNotEmpty(activity.targetId)) {
                        RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.GROUP, activity.targetId);
                    }
                }
                showErrorDialog(activity, "您已经不在此校车群组");
            }
            super.handleMessage(msg);
        }
    }

    static void showErrorDialog(final ChatActivity activity, String msg) {
        // Returns early so that no dialog is attached to an activity that is already finishing,
        // for example after the user backed out while a request was still running.
        if (activity.isFinishing()) {
            return;
        }
        // The dialog's buttons are wired to a ChatExitListener that holds the activity.
        TwoButtonDialog t = new TwoButtonDialog(activity, "", "", msg, true, new ChatExitListener(activity));
        t.show();
    }

}
