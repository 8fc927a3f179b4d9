/*
 * Shows the account cancellation screen with a back image and a confirm button. Tapping either one
 * closes the screen; confirm first shows a toast. Page start and end are reported to TalkingData
 * under the same page name.
 */
package com.tallanex.driver.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import support.StringUtils;

public class LogOffActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleBackImg;
    private Button sureBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_log_off);
        titleBackImg = (ImageView) findViewById(R.id.title_back_img);
        sureBtn = (Button) findViewById(R.id.sure_btn);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        String title = "账号注销";
        titleTv.setText(title);

        titleBackImg.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
    }

    /**
     * Launches this screen from any Context. No extras are added, so the screen needs no input.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LogOffActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Back and confirm both break out of the switch to reach finish(). Confirm only adds a
        // toast before closing.
        switch (view.getId()) {
            case R.id.title_back_img:
                break;
            case R.id.sure_btn:
                StringUtils.showToast(this, "您的账号注销申请已提交");
                break;
            default:
                // Any other view returns here, so a tap elsewhere does not close the screen.
                return;
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageBegin in onResume under the same page name, so each visible stretch is
        // recorded as one page view.
        TalkingDataSDK.onPageEnd(this, "账号注销");
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, "账号注销");
    }

}
