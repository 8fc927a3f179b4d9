/*
 * Runs a WeChat payment for a month or term service plan. onCreate fetches pay info (prices and
 * time fields) and registers for EventBus events. Choosing a plan sets payType and redraws the
 * price and time text from that info. Pressing pay checks the agreement flag and that WeChat is
 * installed and recent enough, then requests an order. OrderHandler turns the reply into a PayReq
 * sent to WeChat. A main-thread ErrorEvent, once an order with a trade number exists, opens
 * PayResultActivity and finishes; leaving any other way queries the trade state in onDestroy.
 */
package com.tallanex.driver.ui.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.dialog.CommonDialog;
import com.tallanex.driver.event.ErrorEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.m.pay.OrderInfoRequest;
import com.tallanex.driver.m.pay.PayInfoRequest;
import com.tallanex.driver.m.pay.TradeStateRequest;
import com.tallanex.driver.model.pay.OrderInfoModel;
import com.tallanex.driver.model.pay.PayInfo;
import com.tallanex.driver.model.pay.PayInfoModel;
import com.tallanex.driver.ui.StoryActivity;
import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支付界面
 * 微信支付
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleBackIv;
    private TextView titleTv;
    private TextView schoolTv;  //学校名字
    private ImageView monthIv;
    private ImageView sechduleIv;
    private TextView sechduleEndTimeTv; //学期结束时间
    private TextView usedTimeTv;    //已使用时长
    private LinearLayout wechatLayout;  //微信布局
    private ImageView wechatIv;
    private ImageView protocolIv;   //协议选择按钮
    private TextView agreementTv;   //协议textview
    private TextView moneyTv;   //金额
    private Button payButton;

    private IWXAPI wxApi;   //微信支付

    private OrderInfoModel orderInfo;   //微信支付添加订单
    private TradeStateRequest payPresenter;

    private PayInfoRequest infoPresenter;  //支付信息
    private PayInfoModel payInfo;
    private OrderInfoRequest orderPresenter;    //支付
    private int payType = 1;    //1:月付 2:学期付
    private int paymentMethod = 1;  //支付方式
    /**
     * Toggles between 2, the default, and 1. Payment is blocked only while the value is 1.
     */
    private int agreed = 2;//是否同意用户服务协议,2是同意
    /**
     * Stays 1 until onEventMainThread sets it to 2. onDestroy queries the trade state only while
     * it is still 1, so the query is left to PayResultActivity once that screen has been opened.
     */
    private int resultShown = 1; //是否显示了支付结果,默认没有

    public static void start(Context context) {
        Intent starter = new Intent(context, PayActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        infoPresenter = new PayInfoRequest();
        // Handlers are attached before the first request. payPresenter is given no handler here.
        infoPresenter.setHandler(new PayInfoHandler(this));
        orderPresenter = new OrderInfoRequest();
        orderPresenter.setHandler(new OrderHandler(this));
        payPresenter = new TradeStateRequest();

        titleBackIv = (ImageView) findViewById(R.id.title_back_img);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getString(R.string.pay_activity_title));
        payButton = (Button) findViewById(R.id.activity_pay_button);

        schoolTv = (TextView) findViewById(R.id.activity_pay_service_school);
        // Each link is null-checked, so a missing child model leaves the layout's default school
        // text.
        if (BaseApplication.getInstance().getLoginModel() != null
                && BaseApplication.getInstance().getLoginModel().childModel != null
                && BaseApplication.getInstance().getLoginModel().childModel.school_address != null)
            schoolTv.setText(BaseApplication.getInstance().getLoginModel().childModel.school_address);

        monthIv = (ImageView) findViewById(R.id.activity_pay_month_iv);
        sechduleIv = (ImageView) findViewById(R.id.activity_pay_sechdule_iv);
        sechduleEndTimeTv = (TextView) findViewById(R.id.activity_pay_service_sechdule_end_time_tv);
        usedTimeTv = (TextView) findViewById(R.id.activity_pay_service_used_time_tv);
        wechatLayout = (LinearLayout) findViewById(R.id.pay_type_wechat_layout);
        wechatIv = (ImageView) findViewById(R.id.pay_type_wechat);
        protocolIv = (ImageView) findViewById(R.id.protocol_select_img);
        agreementTv = (TextView) findViewById(R.id.school_agreement_tv);
        moneyTv = (TextView) findViewById(R.id.activity_pay_money_tv);

        payButton.setOnClickListener(this);
        monthIv.setOnClickListener(this);
        sechduleIv.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        protocolIv.setOnClickListener(this);

        agreementTv.setOnClickListener(this);
        titleBackIv.setOnClickListener(this);

        infoPresenter.fetchPayInfo();
        // PayInfoHandler hides this dialog on any reply, whether it succeeds or fails.
        showLoadingDialog(getString(R.string.load_data_prompt), false);

        // The guard avoids registering the same subscriber twice; the matching unregister is in
        // onDestroy.
        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().register(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.activity_pay_button:  //支付
                boolean isSelectedPayMethod = false;
                // A paymentMethod of 0 or an agreed value of 1 stops here with a toast. Otherwise
                // the WeChat checks below run.
                if (paymentMethod == 0) {
                    StringUtils.showToast(this, "请选择支付方式");
                } else if (agreed == 1) {
                    StringUtils.showToast(this, R.string.register_activity_accept);
                } else {
                    isSelectedPayMethod = true;
                }
                if (isSelectedPayMethod) {//微信支付
                    // A fresh IWXAPI is created and registered on each press. startWechatPay later
                    // sends through this same instance, so it must exist before an order reply
                    // arrives.
                    wxApi = WXAPIFactory.createWXAPI(this, null);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    boolean isPaySupported = true;
                    if (wxApi != null) {
                        boolean isWXAppInstalled = wxApi.isWXAppInstalled();
                        // Compares the installed WeChat's reported API level against a fixed
                        // minimum. Both the install check and this check must pass before an order
                        // is requested.
                        boolean isWXAppSupportAPI = wxApi.getWXAppSupportAPI() >= 570425345;
                        if (!isWXAppInstalled) {
                            StringUtils.showToast(this, R.string.we_chat_not_install);
                            isPaySupported = false;
                        } else if (!isWXAppSupportAPI) {
                            StringUtils.showToast(this, R.string.we_chat_version_low);
                            isPaySupported = false;
                        }
                    } else {
                        isPaySupported = false;
                    }

                    if (isPaySupported) {   //如果微信可用
                        // The button is disabled so a second order cannot be requested while one
                        // is pending. OrderHandler re-enables it on failure; after a successful
                        // order it stays disabled.
                        orderPresenter.fetchOrderInfo(payType);
                        showLoadingDialog(getString(R.string.submit_data_prompt), false);
                        payButton.setEnabled(false);
                        payButton.setBackgroundColor(Color.GRAY);
                    }
                }
                break;
            case R.id.activity_pay_month_iv://选择月服务
                monthIv.setImageResource(R.drawable.pay_month_pressed_img);
                sechduleIv.setImageResource(R.drawable.pay_sechdule_img);
                // payType picks which PayInfo entry refreshMoney shows and is sent with the order
                // request.
                payType = 1;
                // Before pay info arrives, only the icons and payType change. The texts are filled
                // in once PayInfoHandler calls refreshPayInfo.
                if (payInfo != null) {
                    if (StringUtils.isValidTime(payInfo.month_time)) {
                        usedTimeTv.setText(highlightText(getString(
                                R.string.activity_pay_service_used_time,
                                StringUtils.formatTime(payInfo.month_time))));
                    }
                    refreshMoney();
                }
                break;
            case R.id.activity_pay_sechdule_iv://选择学期服务
                monthIv.setImageResource(R.drawable.pay_month_img);
                sechduleIv.setImageResource(R.drawable.pay_sechdule_pressed_img);
                payType = 2;
                if (payInfo != null) {
                    if (StringUtils.isValidTime(payInfo.term_time)) {
                        usedTimeTv.setText(highlightText(getString(
                                R.string.activity_pay_service_used_time,
                                StringUtils.formatTime(payInfo.term_time))));
                    }
                    refreshMoney();
                }
                break;
            case R.id.school_agreement_tv://用户协议
                Intent intent = new Intent(PayActivity.this, StoryActivity.class);
                intent.putExtra("from", 8);
                startActivity(intent);
                break;
            case R.id.protocol_select_img:  //选中协议
                // Each press flips between the two states; the pressed image marks agreement,
                // state 2.
                if (agreed == 1) {//同意
                    protocolIv.setBackgroundResource(R.drawable.icon_register_select_pressed_img);
                    agreed = 2;
                } else if (agreed == 2) {
                    protocolIv.setBackgroundResource(R.drawable.icon_register_select_normal_img);
                    agreed = 1;
                }
                break;
        }
    }

    /**
     * Holds the activity weakly. what 101 stores the Serializable PayInfoModel from "data" and
     * fills the texts. Any other code replaces the loading dialog with the ERRORMSG text.
     */
    static class PayInfoHandler extends Handler {
        private WeakReference<PayActivity> activityRef;

        public PayInfoHandler(PayActivity activity) {
            activityRef = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    activity.payInfo = (PayInfoModel) msg.getData().getSerializable("data");
                    refreshPayInfo(activity);
                    break;
                default:
                    activity.hideLoadingDialog();
                    activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
        }
    }

    /**
     * Uses month_time for the used-time line, matching the initial payType of 1, and term_time for
     * the term end line. Each line is set only when isValidTime accepts its value; otherwise the
     * layout text stays.
     */
    static void refreshPayInfo(PayActivity activity) {
        if (activity.payInfo != null) {
            if (StringUtils.isValidTime(activity.payInfo.month_time)) {
                activity.usedTimeTv.setText(activity.highlightText(
                        activity.getString(R.string.activity_pay_service_used_time,
                                StringUtils.formatTime(activity.payInfo.month_time))));
            }
            if (StringUtils.isValidTime(activity.payInfo.term_time)) {
                activity.sechduleEndTimeTv.setText(
                        activity.getString(R.string.activity_pay_service_sechdule_end_time,
                                StringUtils.formatTime(activity.payInfo.term_time)));
            }
            activity.refreshMoney();
        }
    }


    /**
     * what 101 carries the order to hand to WeChat. 103 re-enables the button and shows ERRORMSG
     * in a CommonDialog. Any other code re-enables the button and shows the message in the loading
     * dialog.
     */
    static class OrderHandler extends Handler {
        private WeakReference<PayActivity> activityRef;

        public OrderHandler(PayActivity activity) {
            activityRef = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    activity.orderInfo = (OrderInfoModel) msg.getData().getSerializable("data");
                    startWechatPay(activity);
                    break;
                case 103:
                    activity.payButton.setEnabled(true);
                    showError(activity, msg.getData().getString("ERRORMSG"));
                    break;
                default:
                    activity.payButton.setEnabled(true);
                    activity.hideLoadingDialog();
                    activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
        }
    }

    /**
     * A null order re-enables the button and shows a toast instead of sending. Otherwise each
     * order field is copied into a PayReq and sent through the wxApi created by the pay click.
     * Nothing here waits for the payment outcome.
     */
    static void startWechatPay(PayActivity activity) {
        if (activity.orderInfo == null) {
            activity.payButton.setEnabled(true);
            StringUtils.showToast(activity, R.string.order_payment_request_fail);
            return;
        }
        PayReq payReq = new PayReq();
        payReq.appId = activity.orderInfo.appid;
        payReq.partnerId = activity.orderInfo.mch_id;
        payReq.prepayId = activity.orderInfo.prepay_id;
        payReq.packageValue = activity.orderInfo.packageValue;
        payReq.nonceStr = activity.orderInfo.nonce_str;
        payReq.timeStamp = activity.orderInfo.timestamp;
        payReq.sign = activity.orderInfo.sign;
        activity.wxApi.sendReq(payReq);
    }

    static void showError(PayActivity activity, String errorMsg) {
        // The dialog's button callback is a PayDialogListener built around this activity.
        new CommonDialog(activity, "OK", errorMsg, new PayDialogListener(activity)).show();
    }

    /**
     * Colours from character index 14 to the end in red. For example, a 20-character string gets
     * its last 6 characters red.
     */
    private CharSequence highlightText(String text) {
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 14,
                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Must run only after payInfo is set, since it reads payInfo.PayInfo without a check; the loop
     * variable shadows that field. Every entry whose type equals payType writes its price, and
     * cost is divided by 100.0, so a cost of 1500 shows as "15.0".
     */
    private void refreshMoney() {
        List<PayInfo> info = payInfo.PayInfo;
        if (info == null) {
            return;
        }
        for (PayInfo payInfo : info) {
            if (payInfo.type == payType) {
                moneyTv.setText(getString(R.string.activity_pay_money, payInfo.cost / 100.0 + ""));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().hasSubscriber(this)) {    //注销
            EventBusHelper.getInstance().unregister(this);
        }
        // Also skipped when no order was created or the order has no tradeNo.
        if (resultShown == 1) {//窗口未显示支付结果时,点击返回查询支付情况
            if (orderInfo != null && orderInfo.tradeNo != null)
                payPresenter.queryTradeState(orderInfo.tradeNo);
        }
    }

    /**
     * EventBus calls this on the main thread for each posted ErrorEvent; the event's contents are
     * not read. It acts only once an order with a trade number exists, then passes that number and
     * payType to PayResultActivity.
     */
    public void onEventMainThread(ErrorEvent errorEvent) {
        if (errorEvent == null) return;
        if (orderInfo != null && orderInfo.tradeNo != null) {
            resultShown = 2;    //表明点击了微信支付,并且页面需要跳转到PayResultActivity
            PayResultActivity.start(this, orderInfo.tradeNo, payType);
            // Finishing here runs onDestroy with resultShown at 2, so that method's own trade
            // query is skipped.
            this.finish();
        }
    }
}
