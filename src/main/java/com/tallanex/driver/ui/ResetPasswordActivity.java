/*
 * Checks the three password fields on submit, then posts the old and new passwords, each encoded
 * by PasswordEncoder, as a JSON body to the modify-password endpoint through a NoDataRequest, and
 * shows a loading dialog that cannot be cancelled. The reply reaches ModifyHandler, which hides
 * the dialog and either calls onPasswordChanged or shows the server's error text.
 * newPasswordEncoded is state shared between the two steps: onClick sets it before posting and
 * onPasswordChanged reads it later, so it holds the value sent in the latest request.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api.NoDataRequest;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.model.InfoModel;
import com.tallanex.driver.util.PasswordEncoder;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

import shared.ui.view.util.DialogUtils;
import support.StringUtils;

/**
 * Changes the logged-in driver's password (from Setting): old password, new password twice. On
 * success the stored login keeps the new password, so auto-login still works, and the screen closes.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;
    private EditText oldPasswordEt, newPasswordEt, confirmPasswordEt;
    private TextView submitTv;
    private NoDataRequest modifyRequest;
    /**
     * Encoded new password of the latest request, kept so the stored login can be updated once the
     * reply reports success.
     */
    String newPasswordEncoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        backImg = (ImageView) findViewById(R.id.title_back_img);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.reset_password_title));
        oldPasswordEt = (EditText) findViewById(R.id.reset_old_password_et);
        newPasswordEt = (EditText) findViewById(R.id.reset_new_password_et);
        confirmPasswordEt = (EditText) findViewById(R.id.reset_confirm_password_et);
        submitTv = (TextView) findViewById(R.id.reset_submit_tv);

        // One request object serves the whole screen, and its handler is set before any post so
        // every reply reaches ModifyHandler.
        modifyRequest = new NoDataRequest();
        modifyRequest.setHandler(new ModifyHandler(this));

        backImg.setOnClickListener(this);
        submitTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity because one listener serves both the back image and the
        // submit text.
        if (view == backImg) {
            finish();
        } else if (view == submitTv) {
            String oldPassword = DialogUtils.getText(oldPasswordEt);
            String newPassword = DialogUtils.getText(newPasswordEt);
            String confirmPassword = DialogUtils.getText(confirmPasswordEt);
            // The checks run in this order, and each failure shows a toast, usually focuses the
            // offending field, and returns before any request is built.
            if (StringUtils.isEmpty(oldPassword)) {
                showToast(getString(R.string.reset_password_old_null));
                oldPasswordEt.requestFocus();
                return;
            }
            // Length is checked on the text as typed, so "12345" (5 characters) is refused and
            // "123456" is accepted.
            if (newPassword == null || newPassword.length() < 6) {
                showToast(getString(R.string.register_password_short));
                newPasswordEt.requestFocus();
                return;
            }
            if (!newPassword.equals(confirmPassword)) {
                showToast(getString(R.string.reset_password_not_same));
                confirmPasswordEt.requestFocus();
                return;
            }
            // This is reached only when the new and confirm passwords match, so the old password
            // is compared with both.
            if (newPassword.equals(oldPassword)) {
                showToast(getString(R.string.error_message_pwd_new_old));
                return;
            }
            // Stored in the field before posting so onPasswordChanged saves exactly the encoded
            // value the server received.
            newPasswordEncoded = PasswordEncoder.encode(newPassword);
            try {
                JSONObject params = new JSONObject();
                params.put("baseParam", modifyRequest.buildBaseParams());
                params.put("oldPassword", PasswordEncoder.encode(oldPassword));
                params.put("newPassword", newPasswordEncoded);
                ByteArrayEntity entity = new ByteArrayEntity(params.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                modifyRequest.post(ApiUrls2.MODIFY_PASSWORD, entity);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Shown only after post returns; the handler hides it when the reply arrives.
            showLoadingDialog(getString(R.string.submit_data_prompt), false);
        }
    }

    void onPasswordChanged() {
        InfoModel info = BaseApplication.getInstance().getUserPrefs().getLoginInfo(this);
        // Only a saved login that has a mobile number is rewritten; otherwise only the toast and
        // finish happen.
        if (StringUtils.isNotEmpty(info.mobile)) {
            info.password = newPasswordEncoded;
            BaseApplication.getInstance().getUserPrefs().saveLoginInfo(this, info);
        }
        showToast(getString(R.string.reset_password_success));
        finish();
    }

    /**
     * Static, with a weak reference, so a pending reply does not keep a closed activity alive; a
     * reply that arrives after the activity is collected is dropped.
     */
    static class ModifyHandler extends Handler {
        private WeakReference<ResetPasswordActivity> activityRef;

        ModifyHandler(ResetPasswordActivity activity) {
            activityRef = new WeakReference<ResetPasswordActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ResetPasswordActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            // 101 is the value this handler treats as success; any other value shows the ERRORMSG
            // text from the message data in a dialog that can be cancelled.
            if (msg.what == 101) {
                activity.onPasswordChanged();
            } else {
                activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }
}
