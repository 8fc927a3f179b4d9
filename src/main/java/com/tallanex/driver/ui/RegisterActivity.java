/*
 * Runs the register or reset-password screen. onCreate reads type from the intent and builds two
 * NoDataRequest objects, each reporting to its own static handler. The code button posts an SMS
 * request and starts a countdown that reposts itself each second on countdownHandler; CodeHandler
 * ends it early on failure. The submit button checks phone, code, password length and, for
 * register, the agreement tick, then posts JSON and shows a loading dialog that SubmitHandler
 * hides. Both handlers treat what == 101 as success.
 */
package com.tallanex.driver.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.NoDataRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.util.PasswordEncoder;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import shared.ui.view.util.DialogUtils;
import support.StringUtils;

/**
 * Register (extra "type" 1) or forgotten password (type 2): phone number, SMS code and a new
 * password. Register also needs the agreements ticked; its links open story pages 7, 8 and 15.
 * On success the screen closes back to the login screen.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * After a tap the label shows 60, then 59 down to 1 one second apart, and the button
     * re-enables when the count reaches 0, about 60 seconds after the tap.
     */
    private static final int CODE_WAIT_SECONDS = 60;

    /**
     * Every branch here checks only type == 2 or type != 2, so any value other than 2 follows the
     * register path, although the SMS request sends the raw value as its type field.
     */
    private int type = 1;
    private ImageView backImg;
    private EditText phoneEt, codeEt, passwordEt;
    private TextView getCodeTv, submitTv, protocolTv;
    private ImageView agreeIv;
    private NoDataRequest codeRequest;
    private NoDataRequest submitRequest;
    /**
     * Built with no looper argument during activity construction on the main thread, so countdown
     * runs there and may touch views.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * Remaining seconds of the resend wait; it only has meaning while countdown is scheduled.
     */
    private int secondsLeft;

    /**
     * Each run decrements first, then either reposts itself one second later or restores the
     * button, so the chain stops on its own at 0.
     */
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft > 0) {
                getCodeTv.setText(getString(R.string.register_code_wait, secondsLeft));
                countdownHandler.postDelayed(this, 1000);
            } else {
                resetCodeButton();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Defaults to 1 (register) when the extra is missing.
        type = getIntent().getIntExtra("type", 1);

        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        phoneEt = (EditText) findViewById(R.id.register_phone_et);
        codeEt = (EditText) findViewById(R.id.register_code_et);
        passwordEt = (EditText) findViewById(R.id.register_password_et);
        getCodeTv = (TextView) findViewById(R.id.register_get_code_tv);
        submitTv = (TextView) findViewById(R.id.register_submit_tv);
        agreeIv = (ImageView) findViewById(R.id.register_agree_iv);
        protocolTv = (TextView) findViewById(R.id.register_protocol_tv);
        View protocolLayout = findViewById(R.id.register_protocol_layout);

        // Each request has its own handler, so code replies and submit replies are told apart by
        // the handler that receives them, not by message content.
        codeRequest = new NoDataRequest();
        codeRequest.setHandler(new CodeHandler(this));
        submitRequest = new NoDataRequest();
        submitRequest.setHandler(new SubmitHandler(this));

        if (type == 2) {
            titleTv.setText(getString(R.string.register_title_reset));
            submitTv.setText(getString(R.string.register_submit_reset));
            // Reset mode hides the whole agreement block and skips setProtocolText; submit also
            // skips the agreement check for type 2.
            protocolLayout.setVisibility(View.GONE);
        } else {
            titleTv.setText(getString(R.string.register_title));
            submitTv.setText(getString(R.string.register_submit));
            setProtocolText();
        }

        backImg.setOnClickListener(this);
        getCodeTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
    }

    /** Colours and links the three agreement names in register_protocol (see its offsets). */
    private void setProtocolText() {
        String text = getString(R.string.register_protocol);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Each pair is a half-open [start, end) character range in register_protocol; for example,
        // {7, 15} covers characters 7 to 14. The pairs must match that string's text, and an end
        // past its length makes setSpan throw.
        int[][] ranges = {{7, 15}, {16, 33}, {34, 40}};
        // links[i] is applied over ranges[i], so the order of the two arrays must stay in step.
        Object[] links = {new RegisterFirstLinkSpan(this), new RegisterSecondLinkSpan(this),
                new RegisterThirdLinkSpan(this)};
        for (int i = 0; i < ranges.length; i++) {
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8732")), ranges[i][0], ranges[i][1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(links[i], ranges[i][0], ranges[i][1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod routes taps to the ClickableSpans. Highlight colour 0 is fully
        // transparent, so a tapped link is not tinted.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setHighlightColor(0);
        protocolTv.setText(builder);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity, because this one listener serves all four clickable
        // views.
        if (view == backImg) {
            finish();
        } else if (view == agreeIv) {
            // The tick state lives only in the view's selected flag, which submit reads back.
            agreeIv.setSelected(!agreeIv.isSelected());
        } else if (view == getCodeTv) {
            String phone = checkPhone();
            if (phone == null) {
                return;
            }
            try {
                JSONObject params = new JSONObject();
                JSONObject baseParams = new JSONObject();
                baseParams.put("phoneNum", phone);
                params.put("baseParam", baseParams);
                params.put("type", type);
                params.put("appopType", 1);
                // The reply to this request reaches CodeHandler, not this method.
                codeRequest.post(ApiUrls2.SEND_SMS_CODE, toEntity(params));
            } catch (Exception e) {
                // On a JSON or encoding failure, the button stays enabled and no countdown starts.
                e.printStackTrace();
                return;
            }
            // The countdown starts once the request has been posted, before any reply arrives; a
            // failure reply cuts it short through resetCodeButton.
            getCodeTv.setEnabled(false);
            secondsLeft = CODE_WAIT_SECONDS;
            getCodeTv.setText(getString(R.string.register_code_wait, secondsLeft));
            countdownHandler.postDelayed(countdown, 1000);
        } else if (view == submitTv) {
            String phone = checkPhone();
            if (phone == null) {
                return;
            }
            String code = DialogUtils.getText(codeEt);
            if (StringUtils.isEmpty(code)) {
                showToast(getString(R.string.register_code_null));
                codeEt.requestFocus();
                return;
            }
            String password = DialogUtils.getText(passwordEt);
            // Only a minimum length is checked: a 5-character entry is rejected, and "abcdef"
            // passes.
            if (password == null || password.length() < 6) {
                showToast(getString(R.string.register_password_short));
                passwordEt.requestFocus();
                return;
            }
            if (type != 2 && !agreeIv.isSelected()) {
                showToast(getString(R.string.register_agree_null));
                return;
            }
            try {
                JSONObject params = new JSONObject();
                JSONObject baseParams = new JSONObject();
                baseParams.put("phoneNum", phone);
                params.put("baseParam", baseParams);
                params.put("smsCode", code);
                // The password is sent only after PasswordEncoder.encode, never as typed.
                params.put("password", PasswordEncoder.encode(password));
                params.put("appopType", 1);
                // The same body goes to either endpoint, chosen by type; the reply reaches
                // SubmitHandler.
                submitRequest.post(type == 2 ? ApiUrls2.RESET_PASSWORD : ApiUrls2.REGISTER, toEntity(params));
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Shown after post returns. SubmitHandler hides it on every reply it handles while the
            // activity is alive.
            showLoadingDialog(getString(R.string.submit_data_prompt), false);
        }
    }

    /** The trimmed phone number when it is a valid mainland mobile number, else null after a toast. */
    private String checkPhone() {
        String phone = DialogUtils.getText(phoneEt);
        if (StringUtils.isEmpty(phone)) {
            showToast(getString(R.string.loginactivity_phone_null));
            phoneEt.requestFocus();
            return null;
        }
        // matches() needs the whole string to fit: 11 digits, a leading 1, then 3 to 9. For
        // example, 13812345678 passes, while 12812345678 or a 12-digit number fails.
        if (!phone.matches("[1][3456789]\\d{9}")) {
            showToast(getString(R.string.loginactivity_phone_error));
            phoneEt.requestFocus();
            return null;
        }
        return phone;
    }

    private static ByteArrayEntity toEntity(JSONObject params) throws Exception {
        // The JSON text is sent as UTF-8 bytes with a JSON content type; callers catch the checked
        // exception from getBytes as Exception.
        ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        return entity;
    }

    void resetCodeButton() {
        // Any pending tick is removed before the button is re-enabled, so a late tick cannot
        // rewrite the label or decrement again.
        countdownHandler.removeCallbacks(countdown);
        getCodeTv.setEnabled(true);
        getCodeTv.setText(getString(R.string.register_get_code));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, pending ticks would run after the activity is destroyed and touch its
        // views.
        countdownHandler.removeCallbacks(countdown);
    }

    /** A failed code request frees the button at once and shows why. */
    static class CodeHandler extends Handler {
        /**
         * Held weakly, so a reply that arrives after the activity is gone does not keep it alive;
         * such a reply is dropped.
         */
        private WeakReference<RegisterActivity> activityRef;

        CodeHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // 101 is the value these handlers treat as success. Any other what is a failure whose
            // text comes from the ERRORMSG entry of the message data.
            if (msg.what == 101) {
                activity.showToast(activity.getString(R.string.register_code_sent));
            } else {
                activity.resetCodeButton();
                // The error text is shown through showLoadingDialog with true as the second
                // argument, unlike the false used while submitting.
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Hides the loading dialog for each reply while the activity is alive. On success it shows a
     * toast chosen by type and finishes; on failure the form stays filled so the user can try
     * again.
     */
    static class SubmitHandler extends Handler {
        private WeakReference<RegisterActivity> activityRef;

        SubmitHandler(RegisterActivity activity) {
            activityRef = new WeakReference<RegisterActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A reply that arrives after the activity is collected returns here, before the dialog
            // is touched.
            RegisterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            if (msg.what == 101) {
                // type is read at reply time, so the toast always matches the mode the screen was
                // opened in.
                activity.showToast(activity.getString(activity.type == 2
                        ? R.string.register_reset_success : R.string.register_success));
                activity.finish();
            } else {
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }
}
