/*
 * Lets the user send a greeting to another user whose name, photo and id arrive as the intent
 * extras "name", "photo" and "uid". The confirm button sends the typed text from the current
 * user's id to that uid through SendMessageRequest. GreetHandler handles the reply: code 101 opens
 * a success dialog, and any other code shows the error text. Page-view tracking begins in onResume
 * and ends in onPause under the same page name.
 */
package com.tallanex.driver.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api2.SendMessageRequest;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.util.ImageLoader2;
import shared.ui.view.util.DialogUtils;

import java.lang.ref.WeakReference;

public class GreetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backBtn;
    private ImageView sureBtn;
    private ImageView headImage;
    private TextView nameText;
    EditText contentEdit;
    TextView numberText;

    private SendMessageRequest greetPresenter;

    private String name;
    private String photo;
    private String uid;
    int maxLength = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_greet);
        greetPresenter = new SendMessageRequest();
        // Weak reference inside the handler, so a late reply for a closed screen is dropped.
        greetPresenter.setHandler(new GreetHandler(this));

        backBtn = (ImageView) findViewById(R.id.addmember_back_img);
        sureBtn = (ImageView) findViewById(R.id.addmember_sure_img);
        headImage = (ImageView) findViewById(R.id.greet_head_img);
        nameText = (TextView) findViewById(R.id.greet_name_tv);
        contentEdit = (EditText) findViewById(R.id.greet_content_ed);
        numberText = (TextView) findViewById(R.id.tv_number);

        backBtn.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        contentEdit.addTextChangedListener(new GreetTextWatcher(this));

        // The extras fill nameText and headImage directly, and uid becomes the message recipient.
        name = getIntent().getStringExtra("name");
        photo = getIntent().getStringExtra("photo");
        uid = getIntent().getStringExtra("uid");

        nameText.setText(name);
        ImageLoader2.display(photo, headImage);

    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            finish();
        } else if (v == sureBtn) {
            String content = DialogUtils.getText(contentEdit);
            // The sender is the logged-in user's id from the app's stored preferences.
            String myUid = BaseApplication.getInstance().getUserPrefs().getUserId();
            greetPresenter.sendMessage(myUid, uid, content);


        }
    }

    /**
     * Static so GreetHandler, a static nested class, can call it with the activity it has just
     * resolved from its weak reference.
     */
    static void showSuccess(final GreetActivity activity) {
        final TwoButtonDialog greetDialog = new TwoButtonDialog(activity, "", "", activity.getString(R.string.greet_sucess), true, new GreetDialogListener(activity));
        greetDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageBegin in onResume so the visit is
        // closed.
        TalkingDataSDK.onPageEnd(this, "打招呼界面");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "打招呼界面");
    }

    static class GreetHandler extends Handler {
        private WeakReference<GreetActivity> activityRef;

        public GreetHandler(GreetActivity activity) {
            activityRef = new WeakReference<GreetActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the activity has been collected, in which case the reply is ignored.
            GreetActivity activity = activityRef.get();
            if (activity == null){
                return;
            }

            activity.hideLoadingDialog();
            // 101 marks success. Any other code reads its message from the ERRORMSG bundle key.
            if (msg.what == 101) {
                showSuccess(activity);
            } else {
                activity.hideLoadingDialog();
                String errorMsg = msg.getData().getString("ERRORMSG");
                activity.showLoadingDialog(errorMsg, true);
            }
            super.handleMessage(msg);
        }
    }
}
