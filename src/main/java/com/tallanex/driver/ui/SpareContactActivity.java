/*
 * Screen listing the user's spare contacts, which are fetched through ContactApi each time it
 * resumes. onResume starts the load and shows a loading dialog. ContactListHandler then takes the
 * result: on what == 101 it replaces the list and calls refreshContacts, otherwise it shows the
 * empty tip. Both handlers hold the activity through a WeakReference and ignore messages once it
 * has been collected. The confirm icon opens the edit screen.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.SpareContactAdapter;
import com.tallanex.driver.api2.ContactApi;
import com.tallanex.driver.api2.EmptyApiRequest;
import com.tallanex.driver.model.ContactModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SpareContactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * ContactListHandler replaces this list instead of changing it. The adapter only starts with
     * the empty list, so refreshContacts hands it each new list through setContacts.
     */
    List<ContactModel> contacts = new ArrayList<ContactModel>();
    private ImageView backImg, sureImg;//返回，确定
    private ListView contactListView;//联系人列表
    private TextView tipText;
    private LinearLayout contentLayout;//和联系人列表一起显示、隐藏
    private SpareContactAdapter contactAdapter;
    private ContactApi contactLoader;//列表请求回调
    private EmptyApiRequest spareRequest;//备用联系人请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sparecontact);
        contactLoader = new ContactApi();
        // The handler receives the load results; it needs the views that setContentView creates
        // below, which exist before onResume starts any load.
        contactLoader.setHandler(new ContactListHandler(this));
        spareRequest = new EmptyApiRequest();
        spareRequest.setHandler(new SpareContactRequestHandler(this));
        tipText = (TextView) findViewById(R.id.spare_tip_tv);
        contentLayout = (LinearLayout) findViewById(R.id.spare_content_layout);
        backImg = (ImageView) findViewById(R.id.contact_back_img);
        sureImg = (ImageView) findViewById(R.id.contact_sure_img);//确定完成图标
        contactListView = (ListView) findViewById(R.id.contact_listview);
        contactAdapter = new SpareContactAdapter(this, contacts);
        contactListView.setAdapter(contactAdapter);
        backImg.setOnClickListener(this);
        sureImg.setOnClickListener(this);
    }

    /**
     * 刷新备用联系人列表
     */
    public void refreshContacts() {
        // An empty list, whether nothing has loaded yet or the server returned none, hides the
        // list and shows the tip text instead.
        if (contacts.size() > 0) {
            contentLayout.setVisibility(View.VISIBLE);
            tipText.setVisibility(View.GONE);
            contactAdapter.setContacts(contacts);
            contactAdapter.notifyDataSetChanged();
        } else {//没有备用联系人
            contentLayout.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            this.finish();
        } else if (v == sureImg) {//进入编辑页面
            startActivity(new Intent(this, SparecontactsEditActivity.class));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "备用联系人");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "备用联系人");
        // Runs on every resume, including the return from the edit screen, so edits show up
        // without extra calls.
        contactLoader.loadContacts();
        //获取备用联系人时，显示加载提示框
        showLoadingDialog(getString(R.string.load_data_prompt),false);
    }

    //备用联系人请求的接口回调
    static class SpareContactRequestHandler extends Handler {

        /**
         * A weak reference lets a late message arrive without keeping a closed activity alive.
         */
        private WeakReference<SpareContactActivity> activityRef;

        public SpareContactRequestHandler(SpareContactActivity activity) {
            super();
            this.activityRef = new WeakReference<SpareContactActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SpareContactActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            String message = "";
            boolean isNotAppeared = true;
            // 101 marks success in both handlers. On success the contacts are requested again and
            // the loading prompt is shown while that runs.
            if (msg.what == 101) {
                // 再次请求联系人的网络接口
                activity.contactLoader.loadContacts();
                message = activity.getString(R.string.load_data_prompt);//loading加载框
                // The flag is false on the reload path and true on the error path, and it is
                // passed as showLoadingDialog's second argument.
                isNotAppeared = false;
            } else {
                activity.hideLoadingDialog();
                Bundle data = msg.getData();
                // 获取错误信息
                message = data.getString("ERRORMSG");
                isNotAppeared = true;//通过此标签控制加载框
            }
            // On an error the text comes from the "ERRORMSG" entry of the message data, and is
            // null if that entry is missing.
            activity.showLoadingDialog(message,isNotAppeared);
            super.handleMessage(msg);

        }


    }

    // 网络请求联系人，联系人列表数据回调
    static class ContactListHandler extends Handler {
        /**
         * Same weak-reference pattern as SpareContactRequestHandler, so a closed activity is
         * skipped.
         */
        private WeakReference<SpareContactActivity> activityRef;

        public ContactListHandler(SpareContactActivity activity) {
            super();
            this.activityRef = new WeakReference<SpareContactActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SpareContactActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                Bundle data = msg.getData();
                // Unchecked cast of the bundle's "data" entry; the activity now refers to the
                // handler's list, and refreshContacts pushes it to the adapter.
                activity.contacts = (List<ContactModel>) data.get("data");
                activity.refreshContacts();
            } else {//不存在联系人，显示联系人列表为空视图，不用报错
                // Failure gives the same view as an empty result: the list is hidden, the tip is
                // shown, and no error text appears.
                activity.contentLayout.setVisibility(View.GONE);
                activity.tipText.setVisibility(View.VISIBLE);
                activity.hideLoadingDialog();
            }
            super.handleMessage(msg);

        }


    }


}
