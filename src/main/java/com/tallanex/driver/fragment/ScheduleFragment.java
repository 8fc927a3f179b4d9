/*
 * Edits the ordered member schedule of a group shown as a 14-slot grid. Once the activity exists
 * the slots are padded, createGroup is sent, GroupCreateHandler stores the returned id in the
 * static groupId and fetches the schedule, and MembersHandler shows the edit entry only for
 * administrators and fills the slots. In edit mode a slot tap opens SelectMemberActivity with the
 * group id and slot index, and the choice comes back through memberHandler, which overwrites that
 * slot and sets modified. Confirming joins all slot uids into a comma list and submits it;
 * SendHandler then reloads group info, posts a message into the group conversation and leaves edit
 * mode, which refetches the schedule. groupId and instance are static, so they are shared across
 * instances.
 */
package com.tallanex.driver.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.GridMemberAdapter;
import com.tallanex.driver.api2.CreateGroupRequest;
import com.tallanex.driver.api2.GroupMemberApi;
import com.tallanex.driver.api2.GroupScheduleRequest;
import com.tallanex.driver.api2.GroupUidListRequest;
import com.tallanex.driver.dialog.GuideDialog;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.model.SendMessage;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.ui.SelectMemberActivity;
import com.tallanex.driver.util.ErrorMessages;
import com.tallanex.driver.view.MyGridView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

//    司机修改排版顺序设置
public class ScheduleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shared by every instance: set by saveGroupId from the createGroup reply and read by the slot
     * click, resetSelection and SendHandler; it stays null until that first reply arrives.
     */
    static String groupId;

    /**
     * Grid slots, padded to 14 in onActivityCreated; setMembers and memberHandler overwrite slots
     * in place by index, and the adapter is handed this same list.
     */
    public List<MembersModel> members = new ArrayList<>();
    private MyGridView gridView;
    private LinearLayout settingLayout;
    private ImageView sureImg;
    private Button cancelBtn, sureBtn;
    private GroupMemberApi groupInfoPresenter;
    private CreateGroupRequest membersPresenter;
    private GroupScheduleRequest groupIdPresenter;
    private GridMemberAdapter adapter;
    private View rootView;
    private GroupUidListRequest scheduleSaver;
    /**
     * Set by memberHandler when a slot is filled; the confirm button refuses to submit while it is
     * false.
     */
    private boolean modified = false;

    /**
     * This points at the most recently created instance and is cleared when that instance is destroyed.
     */
    public static ScheduleFragment instance;

    @Override
    protected void setListeners() {
    }

    @Override
    protected void initData() {
        sureImg.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        // The slot index travels as the tag extra so the picked member can come back to the same
        // slot through memberHandler; clicks only arrive while the grid is enabled in edit mode.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
                Intent intent = new Intent(getActivity(), SelectMemberActivity.class);
                intent.putExtra("groupid", groupId);
                intent.putExtra("tag", index);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        sureImg = rootView.findViewById(R.id.schedule_sure_img);
        sureImg.setFocusableInTouchMode(true);

        settingLayout = rootView.findViewById(R.id.activity_sechdule_setting);
        // Starts read-only: the settings panel and both buttons are hidden and the grid is
        // disabled until sureImg is tapped.
        settingLayout.setVisibility(View.GONE);

        gridView = rootView.findViewById(R.id.gridview);
        gridView.setEnabled(false);
        cancelBtn = rootView.findViewById(R.id.schedule_cancel_btn);
        cancelBtn.setVisibility(View.GONE);
        sureBtn = rootView.findViewById(R.id.info_sure_btn);
        sureBtn.setVisibility(View.GONE);

        // Four requests, each with its own handler that holds the fragment weakly; the createGroup
        // reply feeds fetchGroupSchedule, and a saved schedule triggers loadGroupMembers.
        scheduleSaver = new GroupUidListRequest();
        scheduleSaver.setHandler(new SendHandler(this));

        groupInfoPresenter = new GroupMemberApi();
        groupInfoPresenter.setHandler(new GroupInfoHandler(this));
        membersPresenter = new CreateGroupRequest();
        membersPresenter.setHandler(new GroupCreateHandler(this));

        groupIdPresenter = new GroupScheduleRequest();
        groupIdPresenter.setHandler(new MembersHandler(this));
    }

    //    返回排版人员信息
    public Handler memberHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Expects msg.obj to be the chosen MembersModel and arg1 the slot index from the tag
            // extra; an index outside 0 to 13 throws. A nickname equal to the fixed escaped string
            // is stored as an empty name.
            MembersModel model = (MembersModel) msg.obj;
            int position = msg.arg1;

            modified = true;

            members.get(position).uid = model.uid;
            members.get(position).photo = model.photo;
            members.get(position).name = "\u63a5\u9001\u4eba\u7f6e\u7a7a".equals(model.nickname) ? "" : model.nickname;

            adapter.setMembers(members);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Copies name, photo and uid index by index into the existing slots; models must be non-null
     * and hold at most members.size() entries or get(i) throws, and slots past models.size() keep
     * their old values. An empty list only refreshes the grid.
     */
    public void setMembers(List<MembersModel> models) {
        if (models.size() > 0) {
            for (int i = 0; i < models.size(); i++) {
                members.get(i).name = models.get(i).name;
                members.get(i).photo = models.get(i).photo;
                members.get(i).uid = models.get(i).uid;
            }
        }
        adapter.setMembers(members);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Published here and cleared in onDestroy only if it still points at this instance.
        instance = this;

        // Padding from the current size means a second call tops the list up to 14 instead of
        // adding 14 more: from 0 it adds 14, from 14 it adds none.
        for (int i = members.size(); i < 14; i++) {
            MembersModel model = new MembersModel();
            members.add(model);

        }

        adapter = new GridMemberAdapter(getActivity(), members);
        gridView.setAdapter(adapter);

        // Starts the request chain; this loading dialog is dismissed by GroupCreateHandler.
        membersPresenter.createGroup();
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    @Override
    public void onClick(View v) {
        // Enters edit mode: enables the grid, switches the adapter to its pressed state and shows
        // the settings panel and both buttons.
        if (v == sureImg) {
            gridView.setEnabled(true);
            adapter.setPressed(true);
            adapter.notifyDataSetChanged();
            settingLayout.setVisibility(View.VISIBLE);
            cancelBtn.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
        } else if (v == cancelBtn) {
            resetSelection();
        } else if (v == sureBtn) {
            if (!modified) {
                showCustomToast(getString(R.string.schedulefragment_select_member));
                return;
            }

            // Joins every slot's uid with commas in slot order, for example uids 7, 9 and 12 give
            // 7,9,12; a null uid is appended as the text null by StringBuilder. With 14 slots the
            // result always has 13 commas.
            String uidList = null;
            for (int i = 0; i < members.size(); i++) {
                if (0 == i) {
                    uidList = members.get(i).uid;
                    continue;
                }

                StringBuilder builder = new StringBuilder().append(uidList).append(",").append(members.get(i).uid);

                uidList = builder.toString();
            }

            scheduleSaver.submitGroupUidList(uidList, groupId);
            showLoadingDialog(getString(R.string.submit_data_prompt), false);
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept for the life of the fragment, so initViews and initData run
        // once; on reuse it is first detached from its old parent, because a view can have only
        // one parent and adding it again would throw.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_schedule, null);
            initViews();
            initData();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Checking identity keeps an older instance that is destroyed late from clearing the
        // pointer to a newer one.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * On 101 refreshes the IM group info cache with the id, name and parsed URL from the UsreModel
     * in the bundle; other codes are ignored and no dialog is touched.
     */
    static class GroupInfoHandler extends Handler {

        private WeakReference<ScheduleFragment> fragmentRef;

        public GroupInfoHandler(ScheduleFragment fragment) {
            fragmentRef = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            ScheduleFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;

            switch (msg.what) {
                case 101:
                    UsreModel model = (UsreModel) msg.getData().get("data");
                    RongIM.getInstance().refreshGroupInfoCache(
                            new Group(model.id, model.name, Uri.parse(model.url)));
                    break;

            }

            super.handleMessage(msg);

        }
    }

    /**
     * Handles the createGroup reply: the loading dialog is hidden first, 101 hands the group id
     * string to saveGroupId, and any other code is an error whose ERRORMSG either equals the
     * message for 3019, which opens GuideDialog, or is shown through showLoadingDialog with true.
     */
    static class GroupCreateHandler extends Handler {

        private WeakReference<ScheduleFragment> fragmentRef;

        public GroupCreateHandler(ScheduleFragment fragment) {
            fragmentRef = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            ScheduleFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;

            fragment.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    saveGroupId(fragment, msg.getData().getString("data"));
                    break;

                default:
                    fragment.hideLoadingDialog();
                    if (ErrorMessages.getErrorMessage(3019).equals(
                            msg.getData().getString("ERRORMSG"))) {
                        GuideDialog dialog = new GuideDialog(fragment.getActivity(), 2, 0);
                        dialog.show();
                    } else {
                        fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    }
                    break;

            }
            super.handleMessage(msg);
        }
    }

    /**
     * Stores the id in the static field before fetching, so every later request and the slot
     * clicks use it; the new loading dialog is hidden by MembersHandler.
     */
    static void saveGroupId(ScheduleFragment fragment, String newGroupId) {
        groupId = newGroupId;

        fragment.groupIdPresenter.fetchGroupSchedule(groupId);
        fragment.showLoadingDialog(fragment.getString(R.string.load_data_prompt), false);
    }

    /**
     * The 101 reply carries the member list under data and the admin flag under isAdministrator in
     * the same bundle; visibility is updated before the slots are filled, and other codes show
     * ERRORMSG.
     */
    static class MembersHandler extends Handler {

        private WeakReference<ScheduleFragment> fragmentRef;

        public MembersHandler(ScheduleFragment fragment) {
            fragmentRef = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {

            ScheduleFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;

            fragment.hideLoadingDialog();

            switch (msg.what) {
                case 101:
                    ArrayList<MembersModel> models = msg.getData().getParcelableArrayList("data");
                    updateAdminVisibility(fragment, msg);
                    fragment.setMembers(models);

                    break;

                default:
                    fragment.hideLoadingDialog();
                    fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;

            }
            super.handleMessage(msg);
        }

    }

    /**
     * Reads isAdministrator as 0 when absent; only the value 1 shows sureImg, so for 0 or 2 the
     * edit entry is hidden and the grid can't be edited.
     */
    static void updateAdminVisibility(ScheduleFragment fragment, Message msg) {

        int value = msg.getData().getInt("isAdministrator", 0);

        boolean isAdmin = value == 1;

        ImageView sureImg = fragment.sureImg;

        if (!isAdmin) {
            sureImg.setVisibility(View.GONE);
        } else {
            sureImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves edit mode and reloads the schedule from the server, so slot changes not yet submitted
     * are replaced by the stored order.
     */
    private void resetSelection() {
        gridView.setEnabled(false);
        adapter.setPressed(false);
        settingLayout.setVisibility(View.GONE);

        groupId = ScheduleFragment.groupId;

        groupIdPresenter.fetchGroupSchedule(groupId);
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    /**
     * Handles the save reply: on 101 it reloads group info, posts a SendMessage into the group
     * conversation without acting on the send result, then leaves edit mode, which refetches the
     * schedule.
     */
    static class SendHandler extends Handler {

        private WeakReference<ScheduleFragment> fragmentRef;

        public SendHandler(ScheduleFragment fragment) {
            fragmentRef = new WeakReference<ScheduleFragment>(fragment);
        }

        @Override
        @SuppressLint("UseValueOf")
        public void handleMessage(Message msg) {

            ScheduleFragment fragment = fragmentRef.get();
            if (null == fragment)
                return;

            fragment.hideLoadingDialog();

            switch (msg.what) {
                case 101:

                    fragment.groupInfoPresenter.loadGroupMembers(groupId);

                    // The message payload is the group id encoded with the platform default
                    // charset, since getBytes is called without a charset.
                    SendMessage sendMessage = new SendMessage(groupId.getBytes());

                    RongIM.getInstance()
                            .getRongIMClient()
                            .sendMessage(Conversation.ConversationType.GROUP, groupId, sendMessage,
                                    "", "", new RongIMClient.SendMessageCallback() {

                                        @Override
                                        public void onSuccess(Integer integer) {
                                        }

                                        @Override
                                        public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

                                        }
                                    });

                    fragment.resetSelection();
                    break;

                default:
                    fragment.hideLoadingDialog();
                    fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;

            }
            super.handleMessage(msg);
        }

    }

}
