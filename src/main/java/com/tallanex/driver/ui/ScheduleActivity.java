/*
 * Shows a group's pickup schedule as a fixed grid of 14 member slots, which administrators can
 * edit. onCreate fills members with 14 empty slots and fetches the schedule; ScheduleListHandler
 * hides the edit icon for non-administrators and copies the reply into the slots. Tapping the edit
 * icon enables the grid, and memberHandler writes a picked member into a slot. Confirm joins every
 * slot's uid and submits the list. On success, SubmitScheduleHandler reloads the group info, sends
 * a group message, pins or unpins the conversation and finishes. groupId and instance are static,
 * so they hold the values of the screen created last.
 */
package com.tallanex.driver.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.GridMemberAdapter;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.SendMessage;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.api2.GroupMemberApi;
import com.tallanex.driver.api2.GroupScheduleRequest;
import com.tallanex.driver.api2.GroupUidListRequest;
import com.tallanex.driver.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ScheduleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView sureImage;
    private Button cancelButton;
    private Button confirmButton;
    private MyGridView gridView;
    private GridMemberAdapter membersAdapter;
    /**
     * After onCreate it always holds 14 entries, where an entry's index is its slot position.
     * memberHandler and refreshMembers change entries in place and never replace or resize the
     * list.
     */
    public List<MembersModel> members = new ArrayList<MembersModel>();

    private GroupScheduleRequest scheduleListPresenter;

    private GroupUidListRequest submitPresenter;
    private GroupMemberApi groupInfoPresenter;

    /**
     * Static so the static handlers can read it; each new screen overwrites it from the "group_id"
     * extra.
     */
    static String groupId;

    /**
     * Static reference to the screen created last; it is cleared when that screen is destroyed.
     */
    public static ScheduleActivity instance;
    private LinearLayout settingLayout;
    /**
     * Becomes true with the first member picked through memberHandler; until then, confirm refuses
     * to submit.
     */
    private boolean hasSelection = false;


    /**
     * Any value other than 1 hides the edit icon, including a missing "isAdministrator" key, which
     * reads as 0. The call in ScheduleListHandler passes the same activity for both parameters.
     */
    static void hideSureImageIfNotAdmin(ScheduleActivity activity, Message msg, ScheduleActivity instance) {
        boolean isAdministrator = 1 == msg.getData().getInt("isAdministrator", 0);
        if (!isAdministrator) {

            instance.sureImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        sureImage = (ImageView) findViewById(R.id.schedule_sure_img);
        sureImage.setFocusableInTouchMode(true);
        settingLayout = (LinearLayout) findViewById(R.id.activity_sechdule_setting);
        // The edit controls start hidden and the grid disabled; a click on sureImage reveals and
        // enables them.
        settingLayout.setVisibility(View.GONE);
        gridView = (MyGridView) findViewById(R.id.gridview);
        gridView.setEnabled(false);
        cancelButton = (Button) findViewById(R.id.schedule_cancel_btn);
        cancelButton.setVisibility(View.GONE);
        confirmButton = (Button) findViewById(R.id.info_sure_btn);
        confirmButton.setVisibility(View.GONE);
        scheduleListPresenter = new GroupScheduleRequest();
        scheduleListPresenter.setHandler(new ScheduleListHandler(ScheduleActivity.this));
        submitPresenter = new GroupUidListRequest();
        submitPresenter.setHandler(new SubmitScheduleHandler(ScheduleActivity.this));
        groupInfoPresenter = new GroupMemberApi();
        groupInfoPresenter.setHandler(new GroupInfoHandler(ScheduleActivity.this));
        sureImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        gridView.setOnItemClickListener(new ScheduleItemClickListener(ScheduleActivity.this));

        instance = this;
        Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");

        // Creates the 14 placeholder slots that every later update indexes into. A slot position
        // or reply entry beyond index 13 would throw IndexOutOfBoundsException.
        for (int i = 0; i < 14; i++) {
            MembersModel membersModel = new MembersModel();
            members.add(membersModel);
        }

        membersAdapter = new GridMemberAdapter(this, members);
        gridView.setAdapter(membersAdapter);
        // The loading dialog shown here is hidden by ScheduleListHandler when the reply arrives.
        scheduleListPresenter.fetchGroupSchedule(groupId);
        showLoadingDialog("正在获取日程,请稍后...", false);
    }

    static class SubmitScheduleHandler extends Handler {

        private WeakReference<ScheduleActivity> activityRef;

        public SubmitScheduleHandler(ScheduleActivity activity) {
            activityRef = new WeakReference<ScheduleActivity>(activity);
        }

        @SuppressLint("UseValueOf")
        @Override
        public void handleMessage(Message msg) {
            final ScheduleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                activity.groupInfoPresenter.loadGroupMembers(groupId);
                // The message payload is the group id's bytes in the platform default charset. The
                // send callbacks are empty, so a failed send doesn't stop the pin update and
                // finish.
                SendMessage message = new SendMessage(groupId.getBytes());

                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, groupId, message, "", "", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    }

                    @Override
                    public void onSuccess(Object integer) {

                    }
                });
                // Runs the pin check against the slots just submitted, before the screen closes.
                activity.updateConversationTop();
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);

            }
            super.handleMessage(msg);
        }
    }

    /**
     * On what == 101 it runs the administrator check first, then copies the "data" list into the
     * slots.
     */
    static class ScheduleListHandler extends Handler {

        private WeakReference<ScheduleActivity> activityRef;

        public ScheduleListHandler(ScheduleActivity activity) {
            activityRef = new WeakReference<ScheduleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScheduleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                ArrayList<MembersModel> membersModels = msg.getData().getParcelableArrayList("data");
                hideSureImageIfNotAdmin(activity, msg, activity);
                activity.refreshMembers(membersModels);
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * On success it refreshes RongIM's cached group info from the returned id, name and url. Other
     * replies are ignored, with no dialog.
     */
    static class GroupInfoHandler extends Handler {

        private WeakReference<ScheduleActivity> activityRef;

        public GroupInfoHandler(ScheduleActivity activity) {
            activityRef = new WeakReference<ScheduleActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final ScheduleActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            if (msg.what == 101) {
                UsreModel usreModel = (UsreModel) msg.getData().get("data");
                Group group = new Group(usreModel.id, usreModel.name, Uri.parse(usreModel.url));
                RongIM.getInstance().refreshGroupInfoCache(group);
            }
            super.handleMessage(msg);
        }
    }

    /** Receives the member SelectMemberActivity picked for a slot (obj = member, arg1 = slot). */
    public Handler memberHandler;

    /**
     * Created in the constructor, so the Handler binds to the looper of the thread that builds the
     * activity. It copies uid, photo and name into the slot given by arg1 and redraws the grid.
     */
    public ScheduleActivity() {
        memberHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                MembersModel membersModel = (MembersModel) msg.obj;
                int position = msg.arg1;
                hasSelection = true;
                members.get(position).uid = membersModel.uid;
                members.get(position).photo = membersModel.photo;
                // This placeholder nickname clears the slot's name while its uid and photo are
                // still copied. Picking it for slot 3 leaves slot 3 with an empty name.
                members.get(position).name = "接送人置空".equals(membersModel.nickname) ? "" : membersModel.nickname;
                membersAdapter.setMembers(members);
                membersAdapter.notifyDataSetChanged();
            }

        };
    }

    /**
     * Pins the group conversation when the login user's uid appears in the slot list and unpins it
     * otherwise. The check compares whole comma-separated entries of the joined string.
     */
    private void updateConversationTop() {

        // Builds "u0,u1,...,u13" from all slots. Adding commas on both sides prevents partial
        // matches: user id "7" against slots "17,27" tests ",17,27," for ",7,", which fails.
        String membersId = null;
        for (int k = 0; k < members.size(); k++) {
            if (k == 0) {
                membersId = members.get(k).uid;
            } else {
                membersId = membersId + "," + members.get(k).uid;
            }
        }
        //成员中包含自己
        if (membersId != null && ("," + membersId + ",").contains("," + BaseApplication.getInstance().getUserPrefs().getUserId() + ",")) {

            // Fetches the conversation and changes the pin only when its state differs. A null
            // conversation or an error leaves the pin unchanged.
            RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Conversation conversation = (Conversation) o;
                    if (conversation != null && !conversation.isTop()) {
                        RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.GROUP, groupId, true);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        } else {

            RongIM.getInstance().getRongIMClient().getConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    Conversation conversation = (Conversation) o;
                    if (conversation != null && conversation.isTop()) {
                        RongIM.getInstance().getRongIMClient().setConversationToTop(Conversation.ConversationType.GROUP, groupId, false);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }


    /**
     * Copies the name, photo and uid of reply entry i into slot i, leaving slots past the reply's
     * length unchanged. An empty list only redraws the grid and re-runs the pin check.
     */
    public void refreshMembers(List<MembersModel> membersLists) {
        if (membersLists.size() > 0) {
            for (int i = 0; i < membersLists.size(); i++) {
                members.get(i).name = membersLists.get(i).name;
                members.get(i).photo = membersLists.get(i).photo;
                members.get(i).uid = membersLists.get(i).uid;
            }
        }
        membersAdapter.setMembers(members);
        membersAdapter.notifyDataSetChanged();
        updateConversationTop();
    }

    @Override
    public void onClick(View v) {
        // The edit icon switches the adapter into pressed mode, enables the grid and shows the
        // setting row and both buttons.
        if (v == sureImage) {
            gridView.setEnabled(true);
            membersAdapter.setPressed(true);
            membersAdapter.notifyDataSetChanged();
            settingLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);

        } else if (v == cancelButton) {

            // Leaves without submitting, so any picked members are discarded.
            finish();
        } else if (v == confirmButton) {
            if (!hasSelection) {
                showToast("请选择人员");
                return;
            }
            // Joins every slot, edited or not, into the same comma-separated format that
            // updateConversationTop checks; for example slots "a" and "b" followed by the rest
            // give "a,b,...".
            String membersId = null;
            for (int k = 0; k < members.size(); k++) {
                if (k == 0) {
                    membersId = members.get(k).uid;
                } else {
                    membersId = membersId + "," + members.get(k).uid;
                }
            }
            submitPresenter.submitGroupUidList(membersId, groupId);
            showLoadingDialog("正在提交信息,请稍后...", false);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page begin use the same page name, so the two calls pair up.
        TalkingDataSDK.onPageEnd(this, "接送日程");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "接送日程");

    }

    @Override
    protected void onDestroy() {
        // Clears the reference only if this screen is still the latest one, so destroying an older
        // screen keeps a newer screen's reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
