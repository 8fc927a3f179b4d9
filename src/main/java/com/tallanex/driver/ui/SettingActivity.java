/*
 * Settings screen that shows how complete the user's profile is, opens the related screen for each
 * row, offers app-store rating and logs the user out. onCreate sends InfoPercentRequest before
 * wiring the views, and SettingHandler later toggles the complete and incomplete rows from the
 * returned fraction. onClick dispatches by view identity. Logout blanks the stored session values,
 * stops GetBusLocationService, leaves the IM session and restarts at LoginActivity on a fresh
 * task.
 */
package com.tallanex.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.api.SessionStore;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.InfoPercentRequest;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.InfoModel;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.service.GetBusLocationService;

import support.StringUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private LinearLayout modifyInfoLayout;
    private LinearLayout modifyPwLayout;
    private LinearLayout aboutLayout;
    private LinearLayout shareLayout;
    private LinearLayout customerLayout;
    private LinearLayout praiseLayout;
    /**
     * Visible with the percentage when the fraction is not exactly 1; hidden, with completeText
     * shown instead, when it is.
     */
    private LinearLayout modifyInfoIncompleteLayout;
    private LinearLayout privacyLayout;
    private LinearLayout  logOffLayout;
    private InfoPercentRequest infoPresenter;
    private TextView incompleteText;
    private TextView completeText;
    private Button logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        infoPresenter = new InfoPercentRequest();
        infoPresenter.setHandler(new SettingHandler(this));
        // The handler is attached before the request starts so no reply is missed; a reply
        // delivered through the handler's queue runs after onCreate returns, by which time the
        // views below are assigned.
        infoPresenter.getInfoPercent();
        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTV = (TextView) findViewById(R.id.title_tv);
        titleTV.setText(getString(R.string.setting_activity));
        modifyInfoLayout = (LinearLayout) findViewById(R.id.info_modifyinfo_layout);
        modifyPwLayout = (LinearLayout) findViewById(R.id.info_modifypw_layout);
        aboutLayout = (LinearLayout) findViewById(R.id.info_about_layout);
        shareLayout = (LinearLayout) findViewById(R.id.info_share_layout);
        customerLayout = (LinearLayout) findViewById(R.id.info_customer_layout);
        logoutBtn = (Button) findViewById(R.id.setting_logout_btn);
        praiseLayout = (LinearLayout) findViewById(R.id.info_praise_layout);
        modifyInfoIncompleteLayout = (LinearLayout) findViewById(R.id.info_modifyinfo_incomplete_layout);
        incompleteText = (TextView) findViewById(R.id.info_modifyinfo_incomplete);
        completeText = (TextView) findViewById(R.id.info_modifyinfo_complete);
        privacyLayout=(LinearLayout) findViewById(R.id.setting_privacy_layout);
        logOffLayout=(LinearLayout) findViewById(R.id.log_off_layout);
        // Every clickable row routes to onClick, which tells them apart by comparing the view with
        // these fields.
        backImg.setOnClickListener(this);
        modifyInfoLayout.setOnClickListener(this);
        modifyPwLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        customerLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        praiseLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        logOffLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backImg) {
            finish();

        } else if (v == modifyInfoLayout) {
            Intent intent = new Intent(this, ChildInfoActivity.class);
            intent.putExtra("flag", "check_info");
            startActivity(intent);
        } else if (v == modifyPwLayout) {
            Intent intent1 = new Intent(this, ResetPasswordActivity.class);
            startActivity(intent1);
        } else if (v == aboutLayout) {
            Intent intent2 = new Intent(this, AboutActivity.class);
            startActivity(intent2);
        } else if (v == customerLayout) {
            // Opens a public-service conversation in RongIM with a fixed target id, titled with
            // the customer chat string.
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.APP_PUBLIC_SERVICE, "KEFU_SERVICE_ID_PLACEHOLDER", getString(R.string.chat_customer_title));


        } else if (v == shareLayout) {
            Intent intent3 = new Intent(this, ShareActivity.class);
            intent3.putExtra("from", 0);
            startActivity(intent3);
        } else if (v==praiseLayout) {

            // Only onConfirm does anything; the cancel callback is empty.
            new TwoButtonDialog(this,getString(R.string.setting_activity_prsise_cancel),getString(R.string.setting_activity_prsise_ok),getString(R.string.setting_activity_prsise),false, new TwoButtonDialog.ButtonCallback() {
                @Override
                public void onConfirm() {
                    Context context=SettingActivity.this;
                    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // find all applications able to handle our intent
                    final PackageManager manager = context.getPackageManager();
                    // Checking for a handler first avoids the ActivityNotFoundException that
                    // startActivity throws when no app can open the link; with none found, a tip
                    // is shown instead.
                    List<ResolveInfo> list = manager.queryIntentActivities(intent,
                            PackageManager.GET_INTENT_FILTERS);

                    boolean marketFound = list != null && list.size() > 0;

                    if (marketFound) {
                        context.startActivity(intent);
                    }

                    if (!marketFound) {
                        StringUtils.showTip(SettingActivity.this,getString(R.string.setting_activity_prsise_no_market));
                    }
                }

                @Override
                public void cancel() {

                }
            }).show();


        } else if(v==logoutBtn){
            // Logout order: token, user id and phone are blanked, an empty LoginModel and
            // InfoModel are saved, logged-in and auto-login are turned off, and the bus location
            // service is stopped, all before LoginActivity starts.
            SessionStore.getInstance().setToken("");
            SessionStore.getInstance().setUserId("");
            SessionStore.getInstance().setPhoneNum("");
            SessionStore.saveLogin(new LoginModel());
            SessionStore.setLoggedIn(false);
            SessionStore.setAutoLogin(false);
            Intent stopServiceIntent = new Intent(this, GetBusLocationService.class);

            stopService(stopServiceIntent);
            InfoModel info=new InfoModel();
            SessionStore.getInstance().saveLoginInfo(this,info);
            Intent intent1 = new Intent(this, LoginActivity.class);
            // CLEAR_TASK with NEW_TASK drops every activity in the task, so Back from the login
            // screen cannot return to settings or earlier screens.
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            // The IM connection is logged out after the login screen is started, then this
            // activity finishes.
            RongIM.getInstance().logout();
            Toast.makeText(this,getString(R.string.setting_activity_quit_sucess),Toast.LENGTH_SHORT).show();
            finish();
        }else if(v==logOffLayout){
            LogOffActivity.start(this);
        }else if(v==privacyLayout){
            Intent intent = new Intent(this, PrivacyActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Receives InfoPercentRequest replies: what 101 carries the completion fraction under "data",
     * while any other code shows the ERRORMSG string from the message data in the loading dialog.
     */
    static class SettingHandler extends Handler {

        private WeakReference<SettingActivity> activityRef;

        public SettingHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SettingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    // The value is a fraction; exactly 1 shows the complete label, and anything
                    // else shows the incomplete row with a truncated percentage. For example,
                    // 0.857 times 100 is 85.7, which the int cast makes 85 and "85%", while 0.999
                    // gives "99%".
                    double percent = msg.getData().getDouble("data");
                    if (percent == 1) {
                        activity.modifyInfoIncompleteLayout.setVisibility(View.GONE);
                        activity.completeText.setVisibility(View.VISIBLE);
                    } else {
                        activity.modifyInfoIncompleteLayout.setVisibility(View.VISIBLE);
                        activity.completeText.setVisibility(View.GONE);
                        activity.incompleteText.setText(activity.getString(R.string.setting_activity_info_complete, ((int) (percent * 100)) + "%"));
                    }
                    break;
                default:
                    activity.hideLoadingDialog();
                    activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name matches onPageBegin in onResume so TalkingData can pair the two calls.
        TalkingDataSDK.onPageEnd(SettingActivity.this, "设置");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(SettingActivity.this, "设置");
    }
}
