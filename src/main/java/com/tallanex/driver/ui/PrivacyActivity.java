/*
 * Shows two switches: a visibility setting kept on the server and a push-notification switch kept
 * in local preferences. The visibility value is loaded when the screen opens and shown through its
 * icon. A tap sends the opposite value, and the local state and icon are flipped only when the
 * server confirms. The push switch changes the push SDK and the stored preference at once, without
 * any request.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;

import java.lang.ref.WeakReference;

public class PrivacyActivity extends BaseActivity
implements View.OnClickListener {

    /**
     * Value 0 shows the pressed icon and 1 the normal one; it starts at 1 until the server value
     * arrives.
     */
    private int settingState = 1; // 隐私设置
    private ImageView settingImg;
    private ImageView backImg;
    private ImageView pushImg;

    // 请求
    private com.tallanex.driver.api2.VisibilityApi settingPresenter;
    private com.tallanex.driver.api2.GetVisibilityRequest loadPresenter;

    /**
     * Flips between 0 and 1 and swaps the icon; it is called only after the server accepts the
     * change, so the display follows the server.
     */
    static void toggleSettingState(PrivacyActivity activity) {

        switch (activity.settingState) {

            case 0:
                activity.settingState = 1;
                activity.settingImg.setImageResource(R.drawable.img_select_normal_bg);
                break;

            case 1:
                activity.settingState = 0;
                activity.settingImg.setImageResource(R.drawable.img_select_pressed_bg);
                break;

        }
    }

    /**
     * Redraws the icon for the loaded value; a value other than 0 or 1 leaves the icon unchanged.
     */
    static void refreshSettingIcon(PrivacyActivity activity) {

        switch (activity.settingState) {

            case 0:

                activity.settingImg.setImageResource(R.drawable.img_select_pressed_bg);

                break;

            case 1:

                activity.settingImg.setImageResource(R.drawable.img_select_normal_bg);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        // 初始化Presenter
        settingPresenter = new com.tallanex.driver.api2.VisibilityApi();
        loadPresenter = new com.tallanex.driver.api2.GetVisibilityRequest();

        // 设置 Handler
        settingPresenter.setHandler(new SettingToggleHandler(this));
        loadPresenter.setHandler(new SettingLoadHandler(this));

        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.activity_privacy));

        settingImg = (ImageView) findViewById(R.id.activity_privacy_setting_img);
        pushImg = (ImageView) findViewById(R.id.activity_privacy_push_img);

        // The push icon reflects the stored preference, not the push SDK's state.
        if (BaseApplication.getInstance().getUserPrefs().isOpenPush()) {
            pushImg.setImageResource(R.drawable.img_select_pressed_bg);
        } else {
            pushImg.setImageResource(R.drawable.img_select_normal_bg);
        }

        backImg.setOnClickListener(this);
        settingImg.setOnClickListener(this);
        pushImg.setOnClickListener(this);

        // 数据加载
        loadPresenter.getVisibility();
        showLoadingDialog(getString(R.string.load_data_prompt), false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back_img: {

                finish(); // 退回
                break;
            }

            case R.id.activity_privacy_push_img: {

                // The icon and SDK call follow the old preference value, which is then inverted,
                // so preference and SDK are switched together.
                if (BaseApplication.getInstance().getUserPrefs().isOpenPush()) {
                    pushImg.setImageResource(R.drawable.img_select_normal_bg);
                    PushManager.getInstance().turnOffPush(getApplicationContext());
                } else {
                    pushImg.setImageResource(R.drawable.img_select_pressed_bg);
                    PushManager.getInstance().turnOnPush(getApplicationContext());
                }
                BaseApplication.getInstance().getUserPrefs()
                        .setOpenPush(!BaseApplication.getInstance().getUserPrefs().isOpenPush());
                break;
            }

            case R.id.activity_privacy_setting_img: {

                // 提交切换后的状态
                int state = 1;
                if (settingState == 0 ) {
                    state = 1;
                } else if (settingState == 1) {
                    state = 0;
                }
                settingPresenter.setVisible(state);
                showLoadingDialog("正在设置数据,请稍后...", false);
                break;
            }
        }

    }

    static class SettingToggleHandler extends Handler {

        private WeakReference<PrivacyActivity> activityRef;

        public SettingToggleHandler(PrivacyActivity activity) {
            activityRef = new WeakReference<PrivacyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivacyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();
            if (msg.what == 101) {
                // On success the server now holds the sent value, so the local state flips to
                // match; on error it is left as it was.
                toggleSettingState(activity);
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    static class SettingLoadHandler extends Handler {

        private WeakReference<PrivacyActivity> activityRef;

        public SettingLoadHandler(PrivacyActivity activity) {
            activityRef = new WeakReference<PrivacyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PrivacyActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            activity.hideLoadingDialog();
            if (msg.what == 101) {
                // Replaces the local state with the server's int under "data" and redraws the
                // icon.
                activity.settingState = msg.getData().getInt("data");
                PrivacyActivity.refreshSettingIcon(activity);
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same page name.
        TalkingDataSDK.onPageBegin(this, getString(R.string.activity_privacy));
    }

    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, getString(R.string.activity_privacy));
    }
}
