/*
 * Lists the user's chat groups. Each onResume asks GroupChatListRequest for the list and shows a
 * loading dialog. On code 101, GroupChatHandler swaps in the parcelable list under the key "data"
 * and calls refreshList. refreshList shows the list or an empty-state text, and copies each
 * group's id, name and photo into RongIM's group info cache so chat screens can show them.
 */
package com.tallanex.driver.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.GroupChatAdapter;
import com.tallanex.driver.api2.GroupChatListRequest;
import com.tallanex.driver.model.GroupChatModel;

import support.StringUtils;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description:  聊天界面-- 显示 我的群列表-列表显示
 */
public class GroupChatActivity extends BaseActivity {

    private ListView listView;
    private TextView emptyTipText;
    private ImageView backBtn;
    private GroupChatListRequest groupChatPresenter;

    /**
     * The handler replaces this list with a new one rather than adding to it.
     */
    private List<GroupChatModel> groupList = new ArrayList<>();

    /**
     * A new adapter is built on each call because the handler hands over a new list object.
     */
    public void refreshList() {
        if (groupList.size() > 0) {
            GroupChatAdapter adapter = new GroupChatAdapter(this, groupList);
            listView.setAdapter(adapter);// 设置ListView的数据适配器
            listView.setVisibility(View.VISIBLE);
            emptyTipText.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyTipText.setVisibility(View.VISIBLE);
        }

        // Groups without an id or a name are skipped. A missing photo becomes a null Uri, so the
        // cache entry still carries id and name.
        for (GroupChatModel groupModel : groupList){
            if (StringUtils.isNotEmpty(groupModel.id) && StringUtils.isNotEmpty(groupModel.name)){
                RongIM.getInstance().refreshGroupInfoCache(new Group(groupModel.id, groupModel.name, groupModel.photo != null ? Uri.parse(groupModel.photo) : null));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat);
        groupChatPresenter = new GroupChatListRequest();
        groupChatPresenter.setHandler(new GroupChatHandler(this));

        backBtn = (ImageView) findViewById(R.id.title_back_img);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText(getString(R.string.groupchat));
        listView = (ListView) findViewById(R.id.groupchat_listview);
        emptyTipText = (TextView) findViewById(R.id.group_tip_tv);

        listView.setOnItemClickListener(new GroupChatItemClickListener(this));

        backBtn.setOnClickListener(new GroupChatBackClickListener(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "群聊");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "群聊");
        // Requesting on every resume refreshes the list each time the user comes back to this
        // screen.
        groupChatPresenter.requestGroupList();
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    static class GroupChatHandler extends Handler {
        private WeakReference<GroupChatActivity> activityRef;

        public GroupChatHandler(GroupChatActivity activity) {
            activityRef = new WeakReference<GroupChatActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the reply is ignored.
            GroupChatActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            activity.hideLoadingDialog();
            // Any code other than 101 only closes the loading dialog and leaves the previous list
            // on screen.
            if (msg.what == 101) {
                activity.groupList = msg.getData().getParcelableArrayList("data");
                activity.refreshList();

            } else {
                activity.hideLoadingDialog();
            }
            super.handleMessage(msg);
        }
    }
}
