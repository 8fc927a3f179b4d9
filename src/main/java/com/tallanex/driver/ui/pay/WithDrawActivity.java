/*
 * Runs the withdrawal form. On creation it fetches the driver's saved bank cards and pre-fills the
 * form from the first one. It lets the driver pick a bank type from a list that is fetched once
 * and then cached, and it posts a withdrawal of the whole stored balance. Each request reports
 * back through its own Handler, which holds the activity weakly and drops replies once the views
 * are unbound. On a withdrawal reply with code 101, the entered card is saved unless it matches a
 * fetched card, and a dialog then closes the screen.
 */
package com.tallanex.driver.ui.pay;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tendcloud.tenddata.TalkingDataSDK;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.CarColorAdapter;
import com.tallanex.driver.api.BankCardListRequest;
import com.tallanex.driver.api.ConfirmRequest;
import com.tallanex.driver.api.NormalListRequest;
import com.tallanex.driver.api.ResetTask;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.BankCardModel;
import com.tallanex.driver.model.LoginModel;
import com.tallanex.driver.model.NormalModel;
import com.tallanex.driver.model.list.BankCardListModel;
import com.tallanex.driver.model.list.NormalListModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

import shared.ui.view.util.DialogUtils;
import support.StringUtils;

/**
 * View fields are filled by ButterKnife.bind in onCreate and set back to null by unbind in
 * onDestroy; the handlers below test withDrawBt or bankNumTv for null to tell that the screen has
 * been torn down.
 */
public class WithDrawActivity extends BaseActivity {

    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.driver_name_tv)
    EditText nameTv;
    @BindView(R.id.bank_num_tv)
    EditText bankNumTv;
    @BindView(R.id.bank_type_tv)
    TextView bankTypeTv;
    @BindView(R.id.bank_open_address_tv)
    EditText bankAddressTv;
    @BindView(R.id.bank_city_acronym_tv)
    EditText bankCityAcronymTv;
    @BindView(R.id.bank_phone_tv)
    EditText bankPhoneTv;
    @BindView(R.id.withdraw_money_tv)
    EditText withDrawMoneyTv;
    @BindView(R.id.sure_withdraw_bt)
    Button withDrawBt;
    //提现结果
    private ResetTask withDrawRequest;
    /**
     * Request that saves a new card to the account after a successful withdrawal; it is posted
     * only from addBankCard.
     */
    private ConfirmRequest addCardRequest;
    //银行卡列表
    private List<BankCardModel> bankCards;
    /**
     * bankCards is filled by BankCardListHandler, and addBankCard reads it to skip re-adding a
     * card that is already known.
     */
    private BankCardListRequest bankCardListRequest;
    //银行类型列表
    private List<NormalModel> bankTypes;
    /**
     * Sent only while bankTypes is still null; showBankTypeDialog stores the reply in bankTypes,
     * so later taps open the picker without a new request.
     */
    private NormalListRequest bankTypeListRequest;

    private Unbinder unbinder;
    private Dialog bankTypeDialog;
    /**
     * Set either by a tap in the bank type picker or by showBankCard from the first saved card;
     * onClick refuses to withdraw while it is null.
     */
    private NormalModel selectedBankType;
    /**
     * The same value is the screen title and the page name passed to the analytics begin and end
     * calls.
     */
    private String pageName = "提现";

    @OnClick({R.id.bank_type_tv, R.id.sure_withdraw_bt, R.id.title_back_img})
    public void onClick(View view) {
        // Stays null if building a JSON body throws, and the request is then posted with that null
        // entity.
        ByteArrayEntity entity = null;
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.bank_type_tv:
                // A cached list opens the picker at once; otherwise the dictionary list with
                // dirType bank_type is requested, and BankTypeListHandler opens the picker when
                // the reply arrives.
                if (bankTypes != null) {
                    showBankTypeDialog(bankTypes);
                } else {
                    try {
                        JSONObject object = new JSONObject();
                        object.put("baseParam", bankTypeListRequest.getBaseParam());
                        object.put("dirType", "bank_type");
                        entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bankTypeListRequest.post(ApiUrls2.DICT_LIST, entity);
                }
                break;
            case R.id.sure_withdraw_bt:
                // Checks run in this order and stop at the first empty value, all before the
                // button is disabled, so a failed check leaves the button usable.
                String bankCardNum = bankNumTv.getText().toString();
                if (StringUtils.isEmpty(bankCardNum)) {
                    StringUtils.showToast(this, "请银行卡号");
                    return;
                }
                if (selectedBankType == null) {
                    StringUtils.showToast(this, "请选择银行类型");
                    return;
                }
                String openAddressStr = bankAddressTv.getText().toString();
                if (StringUtils.isEmpty(openAddressStr)) {
                    StringUtils.showToast(this, "请输入开户名称");
                    return;
                }
                String cityAcronym = bankCityAcronymTv.getText().toString();
                if (StringUtils.isEmpty(cityAcronym)) {
                    StringUtils.showToast(this, "请输入开户行城市");
                    return;
                }

                // Disabled to block a second submit while the request is pending;
                // WithDrawResultHandler enables it again only on a reply other than 101, and after
                // a 101 reply it stays off until the dialog closes the screen.
                withDrawBt.setEnabled(false);
                // The amount is the whole balance held in the login model, not the text of
                // withDrawMoneyTv, which only displays it formatted; realName also comes from the
                // login model rather than the editable name field.
                String drAmt = app.getLoginModel().driver.drAmt;
                String realName = app.getLoginModel().driver.realName;
                // The withdrawal request sends the bank type's name as bankType.
                String bankTypeStr = DialogUtils.newBuilder("").append(selectedBankType.name).toString();
                try {
                    JSONObject object = new JSONObject();
                    object.put("baseParam", withDrawRequest.getBaseParam());
                    object.put("cashAmt", drAmt);
                    object.put("realName", realName);
                    object.put("cityShort", cityAcronym);
                    object.put("bankDetname", openAddressStr);
                    object.put("bankType", bankTypeStr);
                    object.put("bankNum", bankCardNum);
                    entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                withDrawRequest.post(ApiUrls2.WITHDRAW, entity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Binding has to come before any view field is used, since titleTv is set on the next
        // line.
        unbinder = ButterKnife.bind(this);
        titleTv.setText(pageName);
        // The handlers are attached here, before the card list request at the end of onCreate is
        // posted, so its reply has a receiver.
        withDrawRequest = new ResetTask();
        withDrawRequest.setHandler(new WithDrawResultHandler(this));
        addCardRequest = new ConfirmRequest();
        bankCardListRequest = new BankCardListRequest();
        bankCardListRequest.setHandler(new BankCardListHandler(this));
        bankTypeListRequest = new NormalListRequest();
        bankTypeListRequest.setHandler(new BankTypeListHandler(this));

        LoginModel loginModel = app.getLoginModel();

        nameTv.setText(StringUtils.isEmpty(loginModel.driver.realName) ? "" : loginModel.driver.realName);
        // Shows drAmt formatted by StringUtils.formatMoney with the yuan unit appended; the raw
        // drAmt string is what onClick later sends.
        withDrawMoneyTv.setText(StringUtils.formatMoney(loginModel.driver.drAmt) + "元");

        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", bankCardListRequest.getBaseParam());
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetching the saved cards on start lets BankCardListHandler pre-fill the form from the
        // first card.
        bankCardListRequest.post(ApiUrls2.BANK_CARD_LIST, entity);
    }

    //显示银行数据
    static void showBankCard(WithDrawActivity activity, BankCardModel bankCardModel) {
        // bankType must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise; setting selectedBankType here means a pre-filled form
        // already passes the bank type check in onClick.
        activity.selectedBankType = new NormalModel(bankCardModel.bankTypeStr, Integer.parseInt(bankCardModel.bankType));
        // Values that StringUtils.isEmpty reports as empty are shown as blank text.
        activity.bankNumTv.setText(StringUtils.isEmpty(bankCardModel.bankNum) ? "" : bankCardModel.bankNum);
        activity.bankTypeTv.setText(StringUtils.isEmpty(bankCardModel.bankTypeStr) ? "" : bankCardModel.bankTypeStr);
        activity.bankAddressTv.setText(StringUtils.isEmpty(bankCardModel.bankDetname) ? "" : bankCardModel.bankDetname);
        activity.bankCityAcronymTv.setText(StringUtils.isEmpty(bankCardModel.cityShort) ? "" : bankCardModel.cityShort);
    }


    //显示银行类型选择弹出框
    private void showBankTypeDialog(List<NormalModel> bankTypes) {
        // Caching the list here is what lets onClick skip the dictionary request on later taps;
        // the item click below indexes this same field.
        this.bankTypes = bankTypes;

        View mView = LayoutInflater.from(this).inflate(R.layout.layout_car_color_layout, null);// 获取自定义布局文件.xml的视图
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < bankTypes.size(); i++) {
            list.add(bankTypes.get(i).name);
        }
        ((TextView) mView.findViewById(R.id.prompt_hint_tv)).setText(getString(R.string.bank_type_prompt));
        ListView listView = (ListView) mView.findViewById(R.id.car_color_lv);
        listView.setAdapter(new CarColorAdapter(this, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //第二个参数是选中的item的视图。第三个参数是所在行的位置。
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position maps straight into bankTypes because the adapter was built from their
                // names in the same order.
                selectedBankType = WithDrawActivity.this.bankTypes.get(position);
                bankTypeTv.setText(selectedBankType.name);
                bankTypeDialog.dismiss();
            }
        });

        // A new dialog is built on every call and replaces the earlier one held in bankTypeDialog.
        bankTypeDialog = new Dialog(this, R.style.CustomDialog);// 创建自定义样式dialog
        bankTypeDialog.setContentView(mView);

        Window window = DialogUtils.initWindow(bankTypeDialog, Gravity.BOTTOM, R.style.mystyle);
        bankTypeDialog.show();

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参值
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        // For example, a display 1920 pixels tall gives (int)(1920 * 0.45) = 864 pixels, and the
        // cast drops any fraction.
        p.height = (int) (d.getHeight() * 0.45); // 高度设置为屏幕的0.45
        window.setAttributes(p);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind nulls the view fields, and the pending handlers test those fields and stop, so
        // late replies do not touch the views of a destroyed screen.
        if (unbinder != null) unbinder.unbind();
    }

    //提现返回结果
    static class WithDrawResultHandler<T extends BaseActivity> extends Handler {
        /**
         * A weak reference keeps a queued reply from holding a finished activity in memory; when
         * the reference has been cleared, handleMessage returns at once.
         */
        private WeakReference<T> activityRef;

        WithDrawResultHandler(T activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(android.os.Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) return;
            // The withdrawal has gone through even when the screen is gone, so the local balance
            // is zeroed before the views are checked.
            if (msg.what == 101) activity.app.getLoginModel().driver.drAmt = "0";
            // After onDestroy the bound views are cleared, so a late reply is dropped.
            if (((WithDrawActivity) activity).withDrawBt == null) return;
            // The loading dialog is hidden only once the views are known to be bound.
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    WithDrawActivity withDrawActivity = (WithDrawActivity) activity;
                    // The card is saved before the dialog is shown, and addBankCard reads the form
                    // fields, so they still hold the values the withdrawal was sent with.
                    addBankCard(withDrawActivity);
                    //提现成功提醒对话框
                    TwoButtonDialog dialog = new TwoButtonDialog(withDrawActivity, "", "",
                            "提现成功！提现金额将于1-2个工作日后汇入您的银行账户，请注意查收。如有任何问题，请和客服人员联系。", true,
                            new WithDrawDialogListener(withDrawActivity));
                    // Confirming this dialog finishes the activity through WithDrawDialogListener.
                    dialog.show();
                    break;
                default:
                    ((WithDrawActivity) activity).withDrawBt.setEnabled(true);
                    activity.hideLoadingDialog();
                    // For any code other than 101, the server message is read from the ERRORMSG
                    // key of the message data and shown through showLoadingDialog.
                    Bundle errorData = msg.getData();
                    activity.showLoadingDialog(errorData.getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    //显示银行类型选择
    static class BankTypeListHandler<T extends BaseActivity> extends Handler {
        /**
         * Holds the activity weakly, as the other handlers do.
         */
        private WeakReference<T> activityRef;

        BankTypeListHandler(T activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) return;
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    NormalListModel listModel = (NormalListModel) msg.getData().get("data");
                    // A missing model or an empty list opens nothing and leaves bankTypes null, so
                    // the next tap on the bank type field sends the request again.
                    if (listModel == null) break;
                    if (listModel.data == null || listModel.data.size() <= 0) break;
                    WithDrawActivity withDrawActivity = (WithDrawActivity) activity;
                    // showBankTypeDialog caches the list as it opens the picker.
                    withDrawActivity.showBankTypeDialog(listModel.data);
                    break;
                default:
                    activity.hideLoadingDialog();
                    Bundle errorData = msg.getData();
                    activity.showLoadingDialog(errorData.getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    //显示银行卡数据
    static class BankCardListHandler<T extends BaseActivity> extends Handler {
        private WeakReference<T> activityRef;

        BankCardListHandler(T activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            // bankNumTv becomes null when onDestroy unbinds, so a reply that arrives after that is
            // dropped before any view is touched.
            if (activity == null || ((WithDrawActivity) activity).bankNumTv == null) return;
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    BankCardListModel bankCardListModel = (BankCardListModel) msg.getData().get("data");
                    if (bankCardListModel == null) break;
                    // With no saved cards the form stays empty and bankCards stays null, so
                    // addBankCard later adds whatever card is entered.
                    if (bankCardListModel.data == null || bankCardListModel.data.size() <= 0) break;
                    WithDrawActivity withDrawActivity = (WithDrawActivity) activity;
                    // The whole list is kept for the duplicate check in addBankCard, while only
                    // the first card fills the form.
                    withDrawActivity.bankCards = bankCardListModel.data;
                    WithDrawActivity.showBankCard(withDrawActivity, bankCardListModel.data.get(0));
                    break;
                default:
                    activity.hideLoadingDialog();
                    Bundle errorData = msg.getData();
                    activity.showLoadingDialog(errorData.getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    //添加银行卡
    static void addBankCard(final WithDrawActivity activity) {
        // Example: with saved cards 1234 and 5678, entering 5678 returns here without a request,
        // while 5678 with a trailing space fails equals and is posted as a new card.
        final String bankNum = activity.bankNumTv.getText().toString();
        if (activity.bankCards != null && activity.bankCards.size() > 0) {
            for (BankCardModel bankCard : activity.bankCards) if (bankNum.equals(bankCard.bankNum)) return;
        }
        // These values are read when the withdrawal reply arrives, not when the driver submits.
        String bankDetname = activity.bankAddressTv.getText().toString();
        String cityShort = activity.bankCityAcronymTv.getText().toString();
        String phoneNum = activity.app.getLoginModel().driver.phoneNum;
        String realName = activity.app.getLoginModel().driver.realName;
        // Sends the type's numeric code, where the withdrawal request sent its name.
        String bankType = DialogUtils.newBuilder("").append(activity.selectedBankType.code).toString();
        ByteArrayEntity entity = null;
        try {
            JSONObject object = new JSONObject();
            object.put("baseParam", activity.addCardRequest.getBaseParam());
            object.put("phoneNum", phoneNum);
            object.put("realName", realName);
            object.put("cityShort", cityShort);
            object.put("bankDetname", bankDetname);
            object.put("bankType", bankType);
            object.put("bankNum", bankNum);
            // defaultFlag is 0 for every card added here.
            object.put("defaultFlag", 0);
            entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.addCardRequest.post(ApiUrls2.ADD_BANK_CARD, entity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The end call pairs with the begin call in onResume under the same pageName, so each
        // foreground period is timed once.
        TalkingDataSDK.onPageEnd(this, pageName);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataSDK.onPageBegin(this, pageName);
    }
}
