/*
 * Handles login by phone number and password. A tap on the login button checks the phone, then the
 * password, then the agreement checkbox, and sends the encoded password through LoginTask. The
 * reply comes back on LoginResultHandler. Code 101 saves the login info and routes to setup or the
 * main screen; any other code shows the server's error text. The screen also builds the agreement
 * sentence with coloured, clickable spans. ConnectResultHandler handles RyTokenTask replies: on
 * success it connects RongIM with the token stored in user prefs.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.MainActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.LoginTask;
import com.tallanex.driver.api.RyTokenTask;
import com.tallanex.driver.model.InfoModel;
import com.tallanex.driver.util.PasswordEncoder;
import shared.ui.view.util.DialogUtils;
import support.StringUtils;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    BaseApplication application;

    private EditText accountEt, passwordEt;

    private TextView loginBtn, registerTv, findPwTv, protocolTv;

    ImageView clearIv, agreeIv;

    /**
     * Set only after validation passes. saveLoginInfo reads them when the asynchronous reply
     * arrives, so they must still hold the values that were sent.
     */
    private String phone, password;

    /**
     * A single instance is filled and passed to the user prefs on each successful login.
     */
    private InfoModel infoModel;

    private LoginTask loginService;
    private RyTokenTask sessionService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        application = BaseApplication.getInstance();
        infoModel = new InfoModel();
        loginService = new LoginTask();
        sessionService = new RyTokenTask();
        accountEt = (EditText) findViewById(R.id.login_account_ed);
        passwordEt = (EditText) findViewById(R.id.login_password_ed);
        loginBtn = (TextView) findViewById(R.id.login_btn);
        registerTv = (TextView) findViewById(R.id.login_register_tv);
        findPwTv = (TextView) findViewById(R.id.login_findpw_tv);
        findPwTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Each handler holds the activity only weakly, so a late reply cannot keep a closed screen
        // alive.
        loginService.setHandler(new LoginResultHandler(this));
        sessionService.setHandler(new ConnectResultHandler(this));

        clearIv = (ImageView) findViewById(R.id.login_account_reset_iv);
        agreeIv = (ImageView) findViewById(R.id.login_v3_agree_iv);
        protocolTv = (TextView) findViewById(R.id.login_protocol_tv);
        SpannableStringBuilder builder = new SpannableStringBuilder("我已阅读并同意《小伴用户协议》、《小伴接送及陪伴信息平台服务协议》和《隐私政策》。");
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FF8732"));
        ForegroundColorSpan orangeSpan2 = new ForegroundColorSpan(Color.parseColor("#FF8732"));
        ForegroundColorSpan orangeSpan3 = new ForegroundColorSpan(Color.parseColor("#FF8732"));
        // Offsets are char indices into the fixed Chinese sentence: 7..15 covers 《小伴用户协议》, 16..33
        // the service agreement, 34..40 《隐私政策》. Editing the text means recomputing all three
        // ranges for both the colour and click spans.
        builder.setSpan(orangeSpan, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(orangeSpan2, 16, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(orangeSpan3, 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // These click spans cover the same three ranges as the colour spans, so each coloured
        // title is also the part that reacts to a tap.
        UserAgreementSpan span = new UserAgreementSpan(this);
        ConnectServiceSpan span02 = new ConnectServiceSpan(this);
        builder.setSpan(span, 7, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(span02, 16, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        PrivacyPolicySpan span03 = new PrivacyPolicySpan(this);
        builder.setSpan(span03, 34, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

   /* 需要设置movement method方法才能使超链接生效*/
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
   /* 需要设置TextView的高亮颜色,否则点击span时会显示按下颜色*/
        protocolTv.setHighlightColor(0);
        protocolTv.setText(builder);




        loginBtn.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        findPwTv.setOnClickListener(this);
        clearIv.setOnClickListener(this);
        agreeIv.setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        // Checks run in order: phone, then password, then agreement. The first failure shows its
        // own toast and returns, so only one message appears per tap.
        if (view == loginBtn) {
            // Cleared first, so a failed check cannot leave a number from an earlier tap in the
            // field.
            phone = null;
            boolean phoneCheckResult = true;

            if (isEmpty(accountEt)) {
                int errorMsg = R.string.loginactivity_phone_null;
                showToast(getString(errorMsg));
                accountEt.requestFocus();
                phoneCheckResult = false;
            } else {

                String text = DialogUtils.getText(accountEt);
                // Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more. For
                // example, 13812345678 passes; 12812345678 fails on the second digit, and the
                // 10-digit 1381234567 fails on length.
                if (TextUtils.isEmpty(text) || !text.matches("[1][3456789]\\d{9}")) {
                    phoneCheckResult = false;
                    int errorMsg = R.string.loginactivity_phone_error;
                    showToast(getString(errorMsg));
                    accountEt.requestFocus();
                } else {
                    phone = text;
                }
            }
            if (!phoneCheckResult) return;
            password = null;
            boolean passwordCheckResult = true;
            String text = DialogUtils.getText(passwordEt);

            // The password only has to be non-empty; no format rule applies.
            if (isEmpty(passwordEt)) {
                showToast(getString(R.string.loginactivity_password_null));
                passwordCheckResult = false;
            } else {
                password = text;
            }

            if (!passwordCheckResult) return;

            // agreeIv works as the checkbox. Its selected state is toggled in the agreeIv branch
            // below.
            if (!agreeIv.isSelected()){
                showToast("请勾选同意下方用户协议");
                return;
            }
            // Sends the encoded password and opens a loading dialog. LoginResultHandler hides the
            // dialog when the reply arrives.
            loginService.login(phone, PasswordEncoder.encode(password));
            showLoadingDialog(getString(R.string.loginactivity_login), false);
        } else if (view == registerTv) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // RegisterActivity gets type 1 here and type 2 from the find-password link, so one
            // screen serves both flows.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (view == findPwTv) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (view==agreeIv){
            agreeIv.setSelected(!agreeIv.isSelected());
        } else if (view==clearIv){
            accountEt.setText("");
        }
    }

    static class LoginResultHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        public LoginResultHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Stops if the activity has already been collected, before touching any views.
            LoginActivity activity = activityRef.get();
            if (activity == null) return;

            activity.hideLoadingDialog();

            // 101 is the success code. Saving comes before navigation because gotoNextPage
            // finishes this activity.
            if (msg.what == 101) {
                activity.saveLoginInfo();
                activity.gotoNextPage();
            } else {
                activity.hideLoadingDialog();
                // Failure text comes from the ERRORMSG key of the message bundle. It is shown with
                // true, where the loading dialog above uses false.
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    static class ConnectResultHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        public ConnectResultHandler(LoginActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity == null) return;

            activity.hideLoadingDialog();

            if (msg.what == 101) {
                // On success the token is read from user prefs, not from the message, so the task
                // must have stored it before sending 101.
                connectRong(activity, BaseApplication.getInstance().getUserPrefs().getRongToken());
            } else {
                activity.hideLoadingDialog();
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }

    }

    /**
     * Shows a connecting dialog. It calls RongIM.connect only when the current process name equals
     * the app's package name, so a secondary process of the app does not connect.
     */
    static void connectRong(LoginActivity activity, String token) {

        activity.showLoadingDialog(activity.getString(R.string.loginactivity_connect_service), false);
        BaseApplication.getInstance();
        if (activity.getApplicationInfo().packageName.equals(BaseApplication.currentProcessName(activity.getApplicationContext()))) {

            RongIM.connect(token, new RongConnectCallback(activity));

        }
    }


    /**
     * Null or zero length counts as empty. A field holding only spaces counts as filled.
     */
    private boolean isEmpty(EditText edit) {
        String text = DialogUtils.getText(edit);
        return text == null || text.length() <= 0;
    }

    /**
     * Marks the app as logged in and stores the mobile and the encoded password in user prefs. The
     * password is encoded again from the plain value kept in the password field.
     */
    public void saveLoginInfo() {
        application.setLoggedIn(true);
        infoModel.mobile = phone;
        infoModel.password = PasswordEncoder.encode(password);
        BaseApplication.getInstance().getUserPrefs().saveLoginInfo(this, infoModel);
    }

    /**
     * Routing: no login model, or a driver with an empty address, goes to UserInfoInitActivity;
     * otherwise MainActivity. finish() then takes login off the back stack.
     */
    public void gotoNextPage() {
        Intent intent = null;
        if (application.getLoginModel() == null) {
            intent = new Intent(this, UserInfoInitActivity.class);
        } else if (StringUtils.isEmpty(application.getLoginModel().driver.address)) {
            intent = new Intent(this, UserInfoInitActivity.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }
        startActivity(intent);
        finish();

    }


    @Override
    protected void onPause() {
        super.onPause();
        TalkingDataSDK.onPageEnd(this, "登录");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches onPageEnd in onPause under the same page name.
        TalkingDataSDK.onPageBegin(this, "登录");
    }

}
