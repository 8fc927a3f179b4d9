/*
 * Shows the outcome of a payment, using the trade number and plan type from the launching intent.
 * onCreate hides the back arrow, then starts a trade state query and a loading dialog.
 * ResultHandler renders the reply through showResult. A SUCCESS state, in any letter case, shows
 * the success image, the plan name and a highlighted end time. Any other state, including a failed
 * request, shows the failure texts.
 */
package com.tallanex.driver.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.m.pay.TradeStateRequest;
import support.StringUtils;

import java.lang.ref.WeakReference;

public class PayResultActivity extends BaseActivity {

    private TextView typeTv;
    private TextView endTimeTv;
    private ImageView resultImg;
    private ImageView confirmButton;
    private String tradeNo; //订单号
    private int buyType;    //购买商品类型

    private TradeStateRequest resultPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        resultPresenter = new TradeStateRequest();
        resultPresenter.setHandler(new ResultHandler(this));

        // With the back arrow hidden, the confirm image and its PayResultClickListener are the
        // on-screen control.
        findViewById(R.id.title_back_img).setVisibility(View.GONE);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.pay_result_activity_title));
        typeTv = (TextView) findViewById(R.id.buy_type_tv);
        endTimeTv = (TextView) findViewById(R.id.buy_endtime_tv);
        resultImg = (ImageView) findViewById(R.id.pay_result_img);
        confirmButton = (ImageView) findViewById(R.id.pay_result_button_img);
        confirmButton.setOnClickListener(new PayResultClickListener(this));

        tradeNo = getIntent().getStringExtra("tradeNo");
        // Defaults to 2, so an intent without buyType is shown as the term plan.
        buyType = getIntent().getIntExtra("buyType", 2);
        // tradeNo is null if the extra is absent; it is passed on unchanged.
        resultPresenter.queryTradeState(tradeNo);
        showLoadingDialog(getString(R.string.load_data_prompt), false);
    }

    /**
     * Holds the activity weakly, as the pay screen's handlers do. On 101 it reads "tradeState" and
     * "available_time" from the bundle. Any other code passes empty strings, which showResult
     * treats as failure.
     */
    static class ResultHandler extends Handler {

        private WeakReference<PayResultActivity> activityRef;

        public ResultHandler(PayResultActivity activity) {
            activityRef = new WeakReference<PayResultActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayResultActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    String future_available_time = msg.getData().getString("available_time");
                    String trade_state = msg.getData().getString("tradeState");
                    showResult(activity, trade_state, future_available_time);
                    break;
                default:
                    showResult(activity, "", "");
                    break;
            }
        }
    }

    /**
     * 显示支付结果
     */
    static void showResult(PayResultActivity activity, String tradeState, String futureAvailableTimeStamp) {
        // Calling equalsIgnoreCase on the literal is null-safe, so a missing state also falls to
        // the failure branch.
        if ("SUCCESS".equalsIgnoreCase(tradeState)) {
            String timeToShow = activity.getString(R.string.pay_result_endtime_tv,
                    StringUtils.formatTime(futureAvailableTimeStamp));
            activity.endTimeTv.setText(activity.highlightText(timeToShow));
            activity.resultImg.setImageResource(R.drawable.img_pay_sucess);
            // buyType 1 names the month plan. Any other value, such as the default 2, names the
            // term plan.
            if (activity.buyType == 1) {    //月服务
                activity.typeTv.setText(activity.getString(R.string.pay_result_type_tv,
                        activity.getString(R.string.pay_result_activity_month)));
            } else {    //学期服务
                activity.typeTv.setText(activity.getString(R.string.pay_result_type_tv,
                        activity.getString(R.string.pay_result_activity_sechdule)));
            }
        } else {    //支付失败
            activity.typeTv.setText(activity.getString(R.string.pay_result_fail_tv));
            activity.resultImg.setImageResource(R.drawable.img_pay_fail);
            activity.endTimeTv.setText(activity.getString(R.string.pay_result_fail_prompt_tv));
        }
    }

    /**
     * Red starts at index 12 here, not 14 as in PayActivity. For example, a 30-character line has
     * its last 18 characters red.
     */
    private CharSequence highlightText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 12,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 启动支付结果界面,查询交易结果
     */
    public static void start(Activity activity, String tradeNo, int buyType) {
        Intent starter = new Intent(activity, PayResultActivity.class);
        starter.putExtra("tradeNo", tradeNo);
        starter.putExtra("buyType", buyType);
        activity.startActivity(starter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
