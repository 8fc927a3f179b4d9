/*
 * Builds a contact picker for adding people to a group chat. onCreate wires five request objects
 * to Handler subclasses, starts loading the friend list and shows a loading dialog until
 * ContactsLoadHandler gets the reply. setContacts turns the flat friend list into expandable
 * groups keyed by serch_key, and the back, submit and letter-index listeners each receive this
 * activity. The result handlers then either send a group notification and finish, or open the
 * group chat or MainActivity depending on activityTag. activityTag, groupId, pendingIds and
 * selectedNames are public state reachable from those listeners, and instance is a static handle
 * while the activity lives.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ContactGroupAdapter;
import com.tallanex.driver.api2.FriendListApi;
import com.tallanex.driver.api2.GetGroupDetailRequest;
import com.tallanex.driver.api2.GetGroupInfoRequest;
import com.tallanex.driver.api2.GroupFriendAddRequest;
import com.tallanex.driver.api2.RemoveFriendRequest;
import com.tallanex.driver.dialog.CommonDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.model.ContactGroupModel;
import com.tallanex.driver.pinyin.AssortView;
import com.tallanex.driver.util.ImageUtils;

import shared.ui.view.util.DialogUtils;
import support.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.message.InformationNotificationMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddMemberActivity extends BaseActivity  {

    private ImageView backImg;

    private TextView titleView;

    ExpandableListView listView;

    private AssortView assortView;

    private FriendListApi contactLoader;

    private ImageView sureImg;

    /**
     * Filled by setContacts with one entry per distinct serch_key, then passed to
     * ContactGroupAdapter.
     */
    List<ContactGroupModel> groups = new ArrayList<ContactGroupModel>();

    /**
     * This class never writes it. The click listeners and the adapter fill it, and
     * AddMemberSubmitClickListener reads it when a group is created or members are invited.
     */
    public List<String> pendingIds  = new ArrayList<>();

    /**
     * This class only reads it, in sendGroupNotification, where the names are joined into the
     * notification text.
     */
    public List<String> selectedNames = new ArrayList<>();

    /**
     * Static handle to the latest instance, cleared when that instance is destroyed.
     */
    public static AddMemberActivity instance;

    /**
     * groupPresenter and invitePresenter both get a GroupCreateHandler, so their replies go
     * through the same 101, 103 and error branches, each with its own handler instance.
     */
    GetGroupDetailRequest groupPresenter;

    /**
     * createGroupPresenter's replies go to InviteResultHandler and sendPresenter's to
     * SendResultHandler, and those two handlers react the same way.
     */
    GroupFriendAddRequest createGroupPresenter;

    RemoveFriendRequest sendPresenter;

    /**
     * Target group of sendGroupNotification. onCreate only reads it from the "groupid" extra for
     * the invite_friend and invite_carpool_friend tags.
     */
    public String groupId;

    /**
     * Read from the intent in onCreate and compared by value in onCreate, onKeyDown and
     * GroupCreateHandler. It picks the title, whether groupId is read, and where the user goes
     * after a group is created.
     */
    public String activityTag;

    GetGroupInfoRequest invitePresenter;

    /**
     * These constants hold the same strings that onCreate and the handlers compare as literals, so
     * a caller that sets ACTIVITY_TAG_KEY to one of the three tags gets the matching branch.
     */
    public static String ACTIVITY_TAG_KEY = "activity_tag";

    public static String INVITE_FRIEND_TAG = "invite_friend";

    public static String CREATE_CARPOOL_GROUP_TAG = "create_carpool_group";

    public static String INVITE_CARPOOL_FRIEND_TAG = "invite_carpool_friend";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addmember);
        backImg = (ImageView)findViewById(R.id.addmember_back_img);
        titleView = (TextView)findViewById(R.id.addmember_tv);
        sureImg = (ImageView)findViewById(R.id.addmember_sure_img);
        listView = (ExpandableListView)findViewById(R.id.addmember_listview);
        assortView = (AssortView) findViewById(R.id.addmember_view);

        // Each request gets its own handler holding a weak reference to this activity, so a reply
        // that arrives after the activity is gone is dropped instead of keeping the activity in
        // memory.
        contactLoader = new FriendListApi();
        contactLoader.setHandler(new ContactsLoadHandler(this));

        groupPresenter = new GetGroupDetailRequest();
        groupPresenter.setHandler(new GroupCreateHandler(this));

        createGroupPresenter = new GroupFriendAddRequest();
        createGroupPresenter.setHandler(new InviteResultHandler(this));

        sendPresenter = new RemoveFriendRequest();
        sendPresenter.setHandler(new SendResultHandler(this));

        invitePresenter = new GetGroupInfoRequest();
        invitePresenter.setHandler(new GroupCreateHandler(this));

        backImg.setOnClickListener(new AddMemberConfirmClickListener(this));

        sureImg.setOnClickListener(new AddMemberSubmitClickListener(this));

        assortView.setLetterListener(new AddMemberLetterListener(this));

        instance = this;

        activityTag = getIntent().getStringExtra("activity_tag");

        // Any of the three known tags gives the add-member title, and any other tag gives the
        // chat_ql title. activityTag must be present in the intent, since equals is called on it
        // directly.
        if (activityTag.equals("invite_friend") || activityTag.equals("create_carpool_group") || activityTag.equals("invite_carpool_friend")) {
            titleView.setText(getString(R.string.addmember_tv));
        } else {
            titleView.setText(getString(R.string.chat_ql));
        }
        if (activityTag.equals("invite_friend") || activityTag.equals("invite_carpool_friend")) {
            groupId = getIntent().getStringExtra("groupid");
        }
        // The load starts before the dialog is shown, and ContactsLoadHandler hides the dialog as
        // soon as any reply arrives. Loading prompts pass false here, while error texts elsewhere
        // pass true.
        contactLoader.loadFriendList();

        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    @Override
    protected void onDestroy () {
        // Clears the static handle only if it still points here, so a newer instance created
        // before this one is destroyed keeps its handle.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event){

        // In create_carpool_group mode, back posts JourneyEvent(0) before the default back
        // handling. GroupCreateHandler posts JourneyEvent(1) when a group is created in that mode.
        if(KeyEvent.KEYCODE_BACK == keyCode) {
            if(activityTag.equals("create_carpool_group")) {
                EventBusHelper.getInstance().post(new JourneyEvent(0));
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page begin use the same label so the analytics SDK can pair them.
        TalkingDataSDK.onPageEnd(this, "添加联系人");
    }
    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "添加联系人");
    }

    /**
     * Receives the friend-list reply. On what 101 the parcelable list under "data" goes to
     * setContacts; otherwise the error text decides between a dialog and hiding the submit button.
     */
    static class ContactsLoadHandler extends android.os.Handler {

        private WeakReference<AddMemberActivity> activityRef ;

        public ContactsLoadHandler(AddMemberActivity activity){
            activityRef = new WeakReference<AddMemberActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            AddMemberActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if(msg.what == 101) {
                activity.setContacts(msg.getData().<ContactChildModel>getParcelableArrayList("data"));
            }else {
                activity.hideLoadingDialog();
                // error 3006: the user has no friends to add yet
                if(ImageUtils.getErrorMessage(3006).equals(msg.getData().getString("ERRORMSG"))) {
                    showNoFriendsDialog(activity);
                } else {
                    // For any other error the submit button is hidden, since no contacts were
                    // loaded to choose from.
                    activity.sureImg.setVisibility(View.GONE);
                }
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Joins selectedNames with commas, appends the addmember_add_group text and sends the result
     * as an information notification to the groupId group; for names A and B the text starts
     * "A,B". The send callback ignores both outcomes, so callers finish the screen without waiting
     * for delivery.
     */
    public void sendGroupNotification () {
        String message = null;
        for(int i = 0; i < selectedNames.size(); i++) {

            if(i == 0){
                message = selectedNames.get(i);
            } else {
                message = DialogUtils.concat(message, ",").append(selectedNames.get(i)).toString();
            }
        }
        String text = DialogUtils.toBuilder(message).append(getString(R.string.addmember_add_group)).toString();
        InformationNotificationMessage informationNotificationMessage = new InformationNotificationMessage(text);
                RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.GROUP, groupId, informationNotificationMessage, "","", new RongIMClient.SendMessageCallback() {
                    @Override
                    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    }
                    @Override
                    public void onSuccess(Integer integer) {
                    }
                });
    }

    /**
     * On what 101 it notifies the group and closes the screen; otherwise the server's ERRORMSG is
     * shown through the loading dialog with the error flag set.
     */
    static class SendResultHandler extends android.os.Handler {

        private WeakReference<AddMemberActivity> activityRef;

        public SendResultHandler(AddMemberActivity activity){
            activityRef = new WeakReference<AddMemberActivity>(activity);
        }

         @Override
        public void handleMessage(Message msg) {
            AddMemberActivity activity = activityRef.get();
             if(activity == null) {
                 return;
             }
             activity.hideLoadingDialog();
             if(msg.what == 101) {
                 activity.sendGroupNotification();
                 activity.finish();
             } else {
                 activity.hideLoadingDialog();
                 activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
             }

            super.handleMessage(msg);
        }

    }

    /**
     * Same flow as SendResultHandler, used for createGroupPresenter replies.
     */
    static class InviteResultHandler extends android.os.Handler {

        private WeakReference<AddMemberActivity> activityRef;

        public InviteResultHandler(AddMemberActivity activity){
            activityRef = new WeakReference<AddMemberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddMemberActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if(msg.what == 101) {
                activity.sendGroupNotification();
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }

    }


    /**
     * Shared by groupPresenter and invitePresenter. what 101 carries a group id and name, 103
     * shows showGroupErrorDialog with the id and name from the reply, and anything else shows
     * ERRORMSG as an error.
     */
    static class GroupCreateHandler extends android.os.Handler {

        private WeakReference<AddMemberActivity> activityRef;

        public GroupCreateHandler(AddMemberActivity activity){
            activityRef = new WeakReference<AddMemberActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            AddMemberActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if(msg.what == 101) {
                final String mGroupId = msg.getData().getString("group_id");
                final String mGroupName = msg.getData().getString("group_name");

                // isNotEmpty guards the equals call. The carpool path sends one text, posts
                // JourneyEvent(1) and returns to MainActivity, while every other tag sends the
                // prompt text and opens the group chat directly.
                if(StringUtils.isNotEmpty(activity.activityTag) &&
                        activity.activityTag.equals("create_carpool_group") ) {
                    InformationNotificationMessage informationNotificationMessage
                            = new InformationNotificationMessage(
                                    activity.getString(R.string.addmember_send_message_to_group)
                            );
                    RongIM.getInstance().getRongIMClient()
                            .sendMessage(Conversation.ConversationType.GROUP, mGroupId,
                            informationNotificationMessage, "","",
                            new AddMemberMessageCallback(activity));
                    EventBusHelper.getInstance().post(new JourneyEvent(1));
                    // Uses activity as the Context, since instance is cleared once it is destroyed.
                    activity.startActivity(new Intent(activity, MainActivity.class));
                } else {

                    InformationNotificationMessage informationNotificationMessage
                            = new InformationNotificationMessage(
                                    activity.getString(R.string.addmember_send_message_to_group_prompt)
                            );
                    RongIM.getInstance().getRongIMClient()
                            .sendMessage(Conversation.ConversationType.GROUP, mGroupId,
                            informationNotificationMessage, "","",
                            new AddMemberMessageCallbackAlt(activity));
                    RongIM.getInstance().startGroupChat(activity, mGroupId, mGroupName);
                }
                // Caches the group under the logged-in driver's photo so the chat header can show
                // it.
                RongIM.getInstance().refreshGroupInfoCache(new Group(mGroupId, mGroupName, Uri.parse(BaseApplication.getInstance().getLoginModel().driver.userImgUrl)));
                // finish runs on both 101 paths, after the next screen has already been started.
                activity.finish();
            } else if(msg.what == 103) {
                String groupId = msg.getData().getString("group_id");
                String groupName = msg.getData().getString("group_name");
               showGroupErrorDialog(activity, groupId, groupName);
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }

    }

    /**
     * An empty list returns early with the submit button hidden. Otherwise serch_key values are
     * collected in first-seen order, then each key gets a group of the matching contacts in their
     * original order; for keys B, A, B the groups are B (1st, 3rd) and A (2nd). The nested scan
     * costs keys × contacts comparisons.
     */
    public void setContacts(List<ContactChildModel> list) {
        if(list.size() == 0) {
            sureImg.setVisibility(View.GONE);
            return;
        }
        List<String> key = new ArrayList<String>();
        for(int i = 0; i < list.size(); i++) {

            if(!key.contains(list.get(i).serch_key)) {
               key.add(list.get(i).serch_key);
            }
        }
        for(int i = 0; i < key.size(); i++) {
            ContactGroupModel group = new ContactGroupModel();
            group.name = key.get(i);
            List<ContactChildModel> children = new ArrayList<ContactChildModel>();
            for(int j = 0; j < list.size(); j++) {
                if(key.get(i).equals(list.get(j).serch_key)) {
                   children.add(list.get(j));
                }
                group.list = children;
            }
            groups.add(group);
        }
        ContactGroupAdapter adapter = new ContactGroupAdapter(this, groups);
        listView.setAdapter(adapter);
        // Every group is expanded so all contacts are visible without tapping a header.
        for(int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }


    /**
     * Shown when the friend-list reply carries the 3006 error text. The dialog's buttons are
     * handled by AddMemberConfirmDialogListener built with this activity.
     */
    static void showNoFriendsDialog(AddMemberActivity activity){
        TwoButtonDialog dialog = new TwoButtonDialog(activity, "", "", activity.getString(R.string.addmember_add_no_fridends), true, new AddMemberConfirmDialogListener(activity));
        dialog.show();
    }

    /**
     * Passes the group id and name from the 103 reply to AddMemberStartChatDialogListener, so the
     * dialog's action can refer to that group.
     */
    static void showGroupErrorDialog(AddMemberActivity activity, String groupId, String groupName){
        CommonDialog dialog = new CommonDialog(activity, "OK",  activity.getString(R.string.error_message_group_is), new AddMemberStartChatDialogListener(activity, groupId, groupName));
        dialog.show();

    }
}
