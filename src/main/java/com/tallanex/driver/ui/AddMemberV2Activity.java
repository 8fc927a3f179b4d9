/*
 * Lets the user pick from a list of users passed in the "data" intent extra and shown through
 * ContactAdapter. The back, submit and select-all images get listeners built with this activity.
 * Replies from UidsUpdateRequest reach GroupJoinHandler, which maps them to a confirm dialog whose
 * listener receives a code that tells the cases apart. selectedIds, selectAll, sureImg and
 * selectAllImg are public so code holding this activity can reach them.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.ContactAdapter;
import com.tallanex.driver.api2.UidsUpdateRequest;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.UserInfoModel;
import com.tallanex.driver.util.ImageUtils;

import shared.ui.view.util.DialogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddMemberV2Activity extends BaseActivity {

    private ImageView backImg;

    private ListView listView;

    public ImageView sureImg;

    List<UserInfoModel> users = new ArrayList<UserInfoModel>();

    ContactAdapter adapter;

    /**
     * Static handle to the latest instance. onDestroy clears it only while it still points to that
     * instance.
     */
    public static AddMemberV2Activity instance;

    UidsUpdateRequest groupPresenter;

    public List<String> selectedIds = new ArrayList<>();

    public boolean selectAll = false;

    public ImageView selectAllImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_addmemberv2);
        instance = this;
        List<UserInfoModel> data = getIntent().getParcelableArrayListExtra("data");
        // A missing or empty extra leaves users empty, so the adapter starts with no rows.
        if(data != null && data.size() > 0)
           users.addAll(data);

        backImg = (ImageView)findViewById(R.id.addmember_back_img);
        ((TextView)findViewById(R.id.addmember_tv)).setText("添加联系人");
        sureImg = (ImageView)findViewById(R.id.addmember_sure_img);
        selectAllImg = (ImageView)findViewById(R.id.addmember_select_img_all);
        listView = (ListView)findViewById(R.id.addmember_listview);

        // adapter is null on a freshly created activity, so it is built here from users before
        // being attached.
        if(adapter == null) {
           adapter = new ContactAdapter(this, users);
        }
        listView.setAdapter(adapter);

        groupPresenter = new UidsUpdateRequest();
        groupPresenter.setHandler(new GroupJoinHandler(this));

        backImg.setOnClickListener(new AddMemberV2BackClickListener(this));
        sureImg.setOnClickListener(new AddMemberV2SubmitClickListener(this));
        selectAllImg.setOnClickListener(new AddMemberV2SelectAllClickListener(this));

    }

    public void buildSelectedIds() {
        String uids = "";
        for(int i = 0; i < selectedIds.size(); i++) {
            if(i == 0) {
                 uids = selectedIds.get(i);
            } else {
                uids = DialogUtils.concat(uids, ",").append(selectedIds.get(i)).toString();
            }
        }
    }

    /**
     * what 101 and the 3111 error text both open a dialog with code 0 but different labels. The
     * 3000 error text opens one with code 1. Any other reply shows ERRORMSG as an error through
     * the loading dialog.
     */
    static class GroupJoinHandler extends android.os.Handler {

        private WeakReference<AddMemberV2Activity> activityRef;

        public GroupJoinHandler(AddMemberV2Activity activity){
            activityRef = new WeakReference<AddMemberV2Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddMemberV2Activity activity = activityRef.get();
            if(activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            String confirm, message;
            if(msg.what == 101){
                 confirm = "确定";
                 message = "你将建立一个新的发现群";
                showConfirmDialog(activity, confirm, message, 0);
            } else if(ImageUtils.getErrorMessage(3111).equals(msg.getData().getString("ERRORMSG"))) {
                confirm = "跳转";
                message = "相同成员的群已经存在";
                showConfirmDialog(activity, confirm, message, 0);
            } else if(ImageUtils.getErrorMessage(3000).equals(msg.getData().getString("ERRORMSG"))) {
                confirm = "退群";
                message = "已达群上限(10个)，退出一个发现群才能加入本群";
                showConfirmDialog(activity, confirm, message, 1);
            } else{
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }

    }


    /**
     * The first label is always the cancel text; the confirm label and message vary. code is
     * handed to AddMemberV2ExitDialogListener so its action can depend on which reply led here.
     */
    static void showConfirmDialog(AddMemberV2Activity activity, String confirm, String message, int code){
        TwoButtonDialog dialog = new TwoButtonDialog(activity, "取消", confirm, message, false, new AddMemberV2ExitDialogListener(activity, code));
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // Guarded clear, so a newer instance's static handle survives this one being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
