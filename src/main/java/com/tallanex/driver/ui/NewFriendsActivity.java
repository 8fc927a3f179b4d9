/*
 * Shows the current user's pending new-friend and group entries as a list, with a map of the
 * user's own place and of a chosen member's home. The list is reloaded from the server on every
 * resume. Accept and decline actions send either a group-join reply or a friend-greeting reply.
 * Each of the three requests reports back through its own weakly held Handler. The message code
 * 101 means success; any other code carries the text under "ERRORMSG". The fields agreed and
 * groupId are set just before a request and read again when its reply arrives.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.NewFriendsAdapter;
import com.tallanex.driver.api2.GetMemberListRequest;
import com.tallanex.driver.api2.GreetApplyStatusRequest;
import com.tallanex.driver.api2.GroupApplyRequest;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.util.ImageLoader2;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * onMapLoaded is registered as the map's load callback in onCreate.
 */
public class NewFriendsActivity extends BaseActivity implements AMap.OnMapLoadedListener {
    /**
     * Static handle to the most recent instance. It is set in onCreate and cleared in onDestroy.
     */
    public static NewFriendsActivity instance = null;
    /**
     * This tip replaces both the list and the map when there are no members or loading fails.
     */
    private TextView emptyTipTv;

    /**
     * Set by startGroupChatRequest; GroupChatHandler reads it to open the group chat.
     */
    public String groupId;// 申请加群用GROUPID
    /**
     * Stored by sendFriendRequest together with friendName.
     */
    public String friendId;// 申请加好友用FRIENDID
    public String friendName;// 申请加好友用
    /**
     * Replaced by the list that MembersLoadHandler receives under "data".
     */
    private List<MembersModel> members = new ArrayList<MembersModel>();
    /**
     * Read from the "from" Intent extra; it is null when the extra is absent.
     */
    String from = "";// 进来的来源
    private ListView listView;
    private MapView mapView;
    private AMap aMap;
    private ImageView backImg;
    private GetMemberListRequest membersLoader;
    private GroupApplyRequest groupChatStarter;
    private GreetApplyStatusRequest friendRequestSender;
    /**
     * Shared by both reply handlers, so it always reflects the most recent request that was sent.
     */
    private boolean agreed = true;// 同意还是拒绝，true为同意

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newfriends);
        Intent intent = getIntent();
        from = intent.getStringExtra("from");
        // Set here and cleared in onDestroy only if it still points at this instance.
        instance = this;

        membersLoader = new GetMemberListRequest();
        // The handlers hold the activity only weakly, so a reply that arrives late does not keep a
        // destroyed activity alive.
        membersLoader.setHandler(new MembersLoadHandler(this));

        groupChatStarter = new GroupApplyRequest();
        groupChatStarter.setHandler(new GroupChatHandler(this));

        friendRequestSender = new GreetApplyStatusRequest();
        friendRequestSender.setHandler(new FriendRequestHandler(this));

        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.newfriends_activity));
        listView = (ListView) findViewById(R.id.newfriends_listview);
        mapView = (MapView) findViewById(R.id.newfriends_map);
        emptyTipTv = (TextView) findViewById(R.id.newfriends_tip_tv);

        backImg.setOnClickListener(new NewFriendsDoneListener(this));// 返回键
        listView.setOnItemClickListener(new NewFriendsItemClickListener(this));// listview的OnItemClickListener

        // 获取地图对象
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);// 地图加载完毕回调接口
        }
    }

    @Override
    public void onMapLoaded() {
        LatLng latLng = BaseApplication.getInstance().getLocation();
        // With no known location or own profile the map keeps its default view and shows no
        // self marker.
        if (null == latLng || BaseApplication.getInstance().getLoginModel().parentModel == null)
            return;
        // Centre the camera first, then zoom to level 13.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));

        LayoutInflater inflater = LayoutInflater.from(this);
        // The marker icon is this layout with the user's photo, turned into a bitmap by fromView.
        View markerLayout = inflater.inflate(R.layout.layout_found_mine_head, null);
        ImageView head = (ImageView) markerLayout.findViewById(R.id.found_self_head_img);
        ImageLoader2.displayImage(BaseApplication.getInstance().getLoginModel().parentModel.photo, head);
        MarkerOptions ooM = new MarkerOptions().position(BaseApplication.getInstance().getLocation()).icon(BitmapDescriptorFactory.fromView(markerLayout)).draggable(true).period(50);
        aMap.addMarker(ooM);
    }

    static class MembersLoadHandler extends Handler {

        private WeakReference<NewFriendsActivity> activityRef;

        public MembersLoadHandler(NewFriendsActivity rmf) {
            activityRef = new WeakReference<NewFriendsActivity>(rmf);
        }

        @Override
        public void handleMessage(Message msg) {

            NewFriendsActivity rmf = activityRef.get();

            if (rmf == null) {
                return;
            }
            rmf.hideLoadingDialog();
            // Code 101 carries the member list under "data". Any other code shows the error and
            // hides the list and the map.
            if (msg.what == 101) {
                rmf.members = msg.getData().getParcelableArrayList("data");
                rmf.refreshList();
            } else {
                rmf.emptyTipTv.setVisibility(View.VISIBLE);
                rmf.listView.setVisibility(View.GONE);
                rmf.mapView.setVisibility(View.GONE);
                rmf.hideLoadingDialog();
                rmf.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Builds a new adapter on every call. When the list is empty, only the tip stays visible.
     */
    public void refreshList() {
        if (members.size() > 0) {
            emptyTipTv.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
            NewFriendsAdapter nfa = new NewFriendsAdapter(this, members, listView);
            listView.setAdapter(nfa);
        } else {
            emptyTipTv.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }
    }

    /**
     * 申请加入群组
     *
     * @param groupId
     * @param INVITER
     */
    public void startGroupChatRequest(String groupId, int INVITER) {
        // Only INVITER 1 counts as agreeing; for example, 2 sets agreed to false. The handler
        // later uses this flag to choose its next step.
        if (INVITER == 1)
            agreed = true;
        else
            agreed = false;
        this.groupId = groupId;
        // The reply arrives in GroupChatHandler, which hides this loading dialog.
        groupChatStarter.submitGroupApply(BaseApplication.getInstance().getUserPrefs().getUserId(), groupId, INVITER);
        showLoadingDialog(getString(R.string.submit_data_prompt), false);
    }

    /**
     * 申请加好友
     *
     * @param FRIEND_ID
     * @param INVITER
     * @param PARCELABLE
     * @param remark
     */
    public void sendFriendRequest(String FRIEND_ID, int INVITER, String PARCELABLE, String remark) {
        if (INVITER == 1)
            agreed = true;
        else
            agreed = false;
        this.friendId = FRIEND_ID;
        this.friendName = PARCELABLE;
        friendRequestSender.updateGreetStatus(BaseApplication.getInstance().getUserPrefs().getUserId(), FRIEND_ID, INVITER);
        showLoadingDialog(getString(R.string.submit_data_prompt), false);
    }

    /**
     * 加群请求回调
     */
    static class GroupChatHandler extends Handler {
        private WeakReference<NewFriendsActivity> activityRef;

        public GroupChatHandler(NewFriendsActivity rmf) {
            activityRef = new WeakReference<NewFriendsActivity>(rmf);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFriendsActivity rmf = activityRef.get();
            if (rmf == null) {
                return;
            }
            rmf.hideLoadingDialog();
            // On success, agreeing opens a RongIM group chat using the stored groupId and the
            // group name returned under "data". Declining reloads the member list instead and
            // shows a loading dialog until MembersLoadHandler hides it.
            if (msg.what == 101) {
                String groupName = msg.getData().getString("data");
                if (rmf.agreed) {
                    RongIM.getInstance().startGroupChat(rmf, rmf.groupId, groupName);
                } else {
                    rmf.membersLoader.getMemberList();

                    rmf.showLoadingDialog(rmf.getString(R.string.submit_data_prompt), false);
                }
            } else {
                rmf.hideLoadingDialog();
                rmf.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 加好友请求回调
     */
    static class FriendRequestHandler extends Handler {
        private WeakReference<NewFriendsActivity> activityRef;

        public FriendRequestHandler(NewFriendsActivity rmf) {
            activityRef = new WeakReference<>(rmf);
        }

        @Override
        public void handleMessage(Message msg) {
            NewFriendsActivity rmf = activityRef.get();

            if (rmf == null) {
                return;
            }
            rmf.hideLoadingDialog();
            // On success, both branches reload the member list. Agreeing also shows a two-button
            // dialog whose confirm action is handled by NewFriendsConfirmListener.
            if (msg.what == 101) {
                if (rmf.agreed) {
                    rmf.membersLoader.getMemberList();
                    String startChat = rmf.getString(R.string.newfriends_start_chat);
                    String chatPrompt = rmf.getString(R.string.newfriends_chat_prompt);
                    new TwoButtonDialog(rmf, "", startChat, chatPrompt, true, new NewFriendsConfirmListener(rmf, true)).show();
                } else {
                    rmf.membersLoader.getMemberList();

                    rmf.showLoadingDialog(rmf.getString(R.string.load_data_prompt), false);
                }
            } else {
                rmf.hideLoadingDialog();
                rmf.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }

    }

    /**
     * 根据选中的人的位置，在地图上展示自己与他的位置
     *
     * @param memberModel 好友信息
     */
    public void showLocationOnMap(MembersModel memberModel) {
        // Nothing is drawn when home_location is empty or is the literal text "null".
        if (TextUtils.isEmpty(memberModel.home_location))
            return;
        if ("null".equals(memberModel.home_location))
            return;
        // Clears markers from any earlier selection, including the own marker added in
        // onMapLoaded.
        if (aMap != null)
            aMap.clear();

        MarkerOptions ooM;

        // 设置自己的点 (only when the own place and profile are known, as in onMapLoaded)
        if (BaseApplication.getInstance().getLocation() != null && BaseApplication.getInstance().getLoginModel().parentModel != null) {
        LayoutInflater inflater1 = LayoutInflater.from(this);
        View markerLayout1 = inflater1.inflate(R.layout.layout_found_mine_head, null);
        ((ImageView) markerLayout1.findViewById(R.id.found_point_img)).setVisibility(View.GONE);
        ImageView head1 = (ImageView) markerLayout1.findViewById(R.id.found_self_head_img);
        ImageLoader2.displayImage(BaseApplication.getInstance().getLoginModel().parentModel.photo, head1);
        ooM = new MarkerOptions().position(BaseApplication.getInstance().getLocation()).icon(BitmapDescriptorFactory.fromView(markerLayout1)).draggable(true).period(50);
        aMap.addMarker(ooM);
        }

        // 设置他的点
        String[] location = memberModel.home_location.split(",");
        final LatLng latLng = new LatLng(Double.parseDouble(location[1]), Double.parseDouble(location[0]));
        LayoutInflater inflater = LayoutInflater.from(this);
        View markerLayout = inflater.inflate(R.layout.layout_found_others_head, null);
        ImageView head = (ImageView) markerLayout.findViewById(R.id.found_others_head_img);
        if (!TextUtils.isEmpty(memberModel.photo))
            ImageLoader2.displayImage(memberModel.photo, head);
        ooM = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromView(markerLayout)).draggable(true).period(50);
        aMap.addMarker(ooM);

        // The camera centres on the member's place rather than the user's own.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(13));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Ends the TalkingData page view begun in onResume under the same page name.
        TalkingDataSDK.onPageEnd(this, "\u65b0\u7684\u670b\u53cb");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        TalkingDataSDK.onPageBegin(this, "\u65b0\u7684\u670b\u53cb");

        // Runs on every resume, including the first display after onCreate, so the list is always
        // fresh when the screen is shown.
        membersLoader.getMemberList();
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The identity check keeps an older instance's onDestroy from clearing a newer instance
        // already stored by its onCreate.
        if (instance == this)
            instance = null;
    }
}
