/*
 * Screen for sending user feedback, with a content box, an optional email field and a submit
 * button. On submit, a non-blank email must match a pattern and the content must not be blank.
 * Then the current user's id, the email and the content go to FeedbackSubmitRequest. The request
 * reports back through FeedBackHandler, which closes the screen on success or shows the error
 * text.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.FeedbackSubmitRequest;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    EditText contentEdit;
    TextView wordCountText;
    private ImageView backBtn;
    private EditText emailEdit;
    private TextView commitBtn;

    private FeedbackSubmitRequest feedBackPresenter;
    private BaseApplication app4;
    int maxLength = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saveopinion);

        app4 = BaseApplication.getInstance();
        feedBackPresenter = new FeedbackSubmitRequest();
        // The handler holds the activity only weakly, so it does not keep a closed screen in
        // memory.
        feedBackPresenter.setHandler(new FeedBackHandler(this));

        backBtn = (ImageView) findViewById(R.id.title_back_img);
        TextView titleText = (TextView) findViewById(R.id.title_tv);
        titleText.setText("意见反馈");

        contentEdit = (EditText) findViewById(R.id.et_content);
        emailEdit = (EditText) findViewById(R.id.et_email);
        wordCountText = (TextView) findViewById(R.id.tv_number);
        commitBtn = (TextView) findViewById(R.id.tv_commit);

        contentEdit.addTextChangedListener(new FeedBackTextWatcher(this));

        backBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.tv_commit:
                String content = contentEdit.getText().toString();
                String contact = emailEdit.getText().toString();


                // Email is optional: a blank field skips the check. The check uses trimmed text,
                // but the untrimmed text is what gets sent.
                if (!TextUtils.isEmpty(contact.trim())) {
                    // Before the @ there must be at least two letters or digits, optionally joined
                    // by single separator characters. After it there must be at least one dotted
                    // label, each with at most one inner hyphen, then two or more letters. One
                    // character before the @ fails, and so does a domain with no dot.
                    String regex = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";

                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(contact.trim());
                    // find with both anchors in the pattern still requires the whole trimmed text
                    // to match.
                    if (!m.find()) {
                        showToast("邮箱格式错误!");
                        return;
                    }
                }

                // Content is checked after the email, so a bad email is reported first even when
                // the content is empty.
                if (TextUtils.isEmpty(content.trim())) {
                    showToast("意见不能为空!");
                } else {
                    String uid = app4.getUserPrefs().getUserId();
                    feedBackPresenter.submitFeedback(uid, contact, content);
                }

                break;

        }
    }

    static class FeedBackHandler extends Handler {
        private WeakReference<FeedBackActivity> activityRef;

        public FeedBackHandler(FeedBackActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the reply is ignored.
            FeedBackActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            // 135 leads to the success toast and closes the screen. Any other code is handled as a
            // failure, with its message read from the ERRORMSG bundle key.
            if (msg.what == 135) {
                activity.showToast("意见反馈成功!");
                activity.finish();
            } else {
                activity.hideLoadingDialog();
                String errorMsg = msg.getData().getString("ERRORMSG");
                activity.showLoadingDialog(errorMsg, true);
            }
            super.handleMessage(msg);
        }

    }

}
