/*
 * Shows the blocked contacts grouped by serch_key in an expandable list. onCreate asks
 * BlacklistApi for the list and shows a loading dialog, and LoadListHandler passes the reply to
 * setBlackList, which rebuilds groups and sets a fresh BlackListAdapter. removeFromBlackList sends
 * a TargetUserBlockRequest, and RemoveResultHandler reloads the list on what 101. Each removal
 * therefore ends in another pass through LoadListHandler and setBlackList.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.BlackListAdapter;
import com.tallanex.driver.api2.BlacklistApi;
import com.tallanex.driver.api2.TargetUserBlockRequest;
import com.tallanex.driver.model.ContactChildModel;
import com.tallanex.driver.model.ContactGroupModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BlackListActivity extends BaseActivity {

    private ImageView backImg;

    private ExpandableListView listView;

    private BlacklistApi blackPresenter;

    private TargetUserBlockRequest removePresenter;

    /**
     * Static handle to the latest instance, set at the end of onCreate and cleared in onDestroy
     * only while it still points here.
     */
    public static BlackListActivity instance;

    private List<ContactGroupModel> groups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blacklist);

        blackPresenter = new BlacklistApi();
        blackPresenter.setHandler(new LoadListHandler(this));

        removePresenter = new TargetUserBlockRequest();
        removePresenter.setHandler(new RemoveResultHandler(this));

        backImg = (ImageView)findViewById(R.id.title_back_img);
        ((TextView)findViewById(R.id.title_tv)).setText(getString(R.string.blackactivity));
        listView = (ExpandableListView)findViewById(R.id.listview);

        backImg.setOnClickListener(new BlackListBackClickListener(this));

        blackPresenter.loadBlacklist();
        showLoadingDialog(getString(R.string.load_data_prompt), false);

        instance = this;
    }

    /**
     * The dialog shown here stays up until RemoveResultHandler hides it when the reply arrives.
     */
    public void removeFromBlackList(String id) {

        removePresenter.blockUser(id);
        showLoadingDialog(getString(R.string.blackactivity_remove), false);
    }

    /**
     * groups is cleared first because the list is rebuilt after every removal, and without the
     * clear the old entries would stay next to the reloaded ones. Keys are collected in first-seen
     * order and each group keeps its contacts' input order; for keys C, A, C the groups are C
     * (1st, 3rd) and A (2nd). An empty list yields no groups and an empty adapter.
     */
    public void setBlackList(List<ContactChildModel> list) {
         groups.clear();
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
        // The adapter also receives listView. Every group is then expanded so all entries show.
        BlackListAdapter adapter = new BlackListAdapter(this, groups, listView);
        listView.setAdapter(adapter);
        for(int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    static class RemoveResultHandler extends android.os.Handler {

        private WeakReference<BlackListActivity> activityRef;

        public RemoveResultHandler(BlackListActivity activity){
            activityRef = new WeakReference<BlackListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {

            BlackListActivity activity = activityRef.get();

            if(activity == null) {
                return;
            }

            activity.hideLoadingDialog();

            String text = "";
            boolean isError = true;

            // On what 101 the list is reloaded and a non-error loading prompt is shown, which
            // LoadListHandler hides when the new list arrives. Otherwise ERRORMSG is shown with
            // the error flag.
            if(msg.what == 101) {
                activity.blackPresenter.loadBlacklist();
                text = activity.getString(R.string.load_data_prompt);
                isError = false;

            }else {
                activity.hideLoadingDialog();
                text = msg.getData().getString("ERRORMSG");
                isError = true;
            }
            activity.showLoadingDialog(text, isError);
            super.handleMessage(msg);
        }

    }

    static class LoadListHandler extends android.os.Handler {

        private WeakReference<BlackListActivity> activityRef;

        public LoadListHandler(BlackListActivity activity){
            activityRef = new WeakReference<BlackListActivity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {

            BlackListActivity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            // child starts empty, so any reply other than 101 still calls setBlackList and clears
            // the list instead of leaving stale rows.
            List<ContactChildModel> child = new ArrayList();
            if(msg.what == 101) {
                child = msg.getData().getParcelableArrayList("data");
            }else {
                activity.hideLoadingDialog();
            }
            activity.setBlackList(child);
            super.handleMessage(msg);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and page begin both use the blackactivity string so the analytics SDK can pair
        // them.
        TalkingDataSDK.onPageEnd(this, this.getString(R.string.blackactivity));
    }
    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, this.getString(R.string.blackactivity));
    }

    @Override
    protected void onDestroy() {
        // Guarded clear, so a newer instance's static handle is not wiped.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
