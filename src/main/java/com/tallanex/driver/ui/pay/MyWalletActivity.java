/*
 * Shows the logged-in driver's wallet, with a balance line, a paged ledger list, and buttons for
 * help, withdrawal and loading more entries. onCreate binds the views and attaches each request
 * task to a static handler that holds the activity weakly. It then sends the first ledger page
 * request and a driver detail request. Ledger replies are appended to the shared ledgers list
 * behind the adapter. Driver replies copy drAmt into the application's login model, which both
 * onResume and the handler render through refreshMoney. The withdrawal gate reads that same shared
 * drAmt, so the balance shown and the check agree.
 */
package com.tallanex.driver.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.LedgerAdapter;
import com.tallanex.driver.api.DriverDetailTask;
import com.tallanex.driver.api.LedgerListTask;
import com.tallanex.driver.model.list.LedgerListModel;
import com.tallanex.driver.model.pay.LedgerModel;
import com.tallanex.driver.model.route.DriverModel;
import com.tallanex.driver.ui.StoryActivity;
import support.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的钱包界面
 */
public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.my_wallet_ledger_lv)
    ListView ledgerLv;
    @BindView(R.id.my_wallet_money_tv)
    TextView myWalletMoneyTv;

    private String titleText = "我的钱包";
    private Unbinder unbinder;
    private DriverDetailTask moneyPresenter;    //获取司机信息及账户金额信息
    private LedgerListTask ledgerPresenter; //流水
    private LedgerAdapter ledgerAdapter;  //流水 adapter

    /**
     * 1-based page number sent with each ledger request. Each "more" click increments it, and the
     * new page is appended rather than replacing earlier rows.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * Handed to LedgerAdapter by reference. Replies are added to this list and
     * notifyDataSetChanged redraws, so the list object itself must not be replaced.
     */
    private List<LedgerModel> ledgers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        // Binding must happen before titleTv or ledgerLv is touched. The returned Unbinder is
        // released in onDestroy.
        unbinder = ButterKnife.bind(this);
        titleTv.setText(titleText);

        ledgerPresenter = new LedgerListTask();
        // Handlers are attached before any request is sent, so each reply has a receiver.
        ledgerPresenter.setHandler(new LedgerHandler(this));

        moneyPresenter = new DriverDetailTask();
        moneyPresenter.setHandler(new DriverHandler(this));

        ledgerAdapter = new LedgerAdapter(this, ledgers);
        ledgerLv.setAdapter(ledgerAdapter);

        ledgerPresenter.fetchLedgers(pageIndex, pageSize);
        // Dereferences the login model and its driver without null checks, so this screen assumes
        // a logged-in driver.
        String driverId = BaseApplication.getInstance().getLoginModel().driver.userId;
        moneyPresenter.fetchDriver(driverId);
    }

    @OnClick({R.id.title_back_img, R.id.my_wallet_com_problem_tv, R.id.withdraw_bt, R.id.more_ledger_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_img:
                finish();
                break;
            case R.id.my_wallet_com_problem_tv:
                Intent intent = new Intent(MyWalletActivity.this, StoryActivity.class);
                intent.putExtra("from", 14);
                startActivity(intent);
                break;
            case R.id.withdraw_bt:    //提现
                // Withdrawal proceeds only when drAmt is non-empty and parses above zero. For
                // example "0.00" parses to 0.0 and shows the toast, while "12.5" opens
                // WithDrawActivity.
                if (StringUtils.isEmpty(app.getLoginModel().driver.drAmt)
                        || !(Float.valueOf(Float.parseFloat(app.getLoginModel().driver.drAmt)) > 0)) {    //如果金额小于等于0
                    StringUtils.showToast(MyWalletActivity.this, "无可提现金额");
                } else {
                    Intent intent2 = new Intent(MyWalletActivity.this, WithDrawActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.more_ledger_tv:
                // Requests the next pageSize rows; onLedgersLoaded appends them to the existing
                // list.
                pageIndex++;
                ledgerPresenter.fetchLedgers(pageIndex, pageSize);
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws from the cached drAmt each time the screen returns, for example from
        // WithDrawActivity. A fresh value only arrives through DriverHandler.
        refreshMoney();
    }

    private void refreshMoney() {
        myWalletMoneyTv.setText(StringUtils.formatMoney(app.getLoginModel().driver.drAmt) + "元");
    }

    /**
     * Created on the UI thread in onCreate, so replies run there. It holds the activity weakly and
     * drops replies once it is collected. what 101 carries a LedgerListModel under "data"; any
     * other code shows the ERRORMSG text in the loading dialog. It casts to MyWalletActivity, so
     * it must only be attached to that activity.
     */
    static class LedgerHandler<T extends BaseActivity> extends Handler {
        private WeakReference<T> activityRef;

        public LedgerHandler(T activity) {
            activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    onLedgersLoaded((MyWalletActivity) activity, (LedgerListModel) msg.getData().get("data"));
                    break;
                default:
                    activity.hideLoadingDialog();
                    activity.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Appends only a non-null, non-empty data list, yet always notifies the adapter. A null model
     * or an empty page leaves the rows unchanged.
     */
    static void onLedgersLoaded(MyWalletActivity activity, LedgerListModel ledgerListModel) {
        if (null != ledgerListModel && null != ledgerListModel.data && ledgerListModel.data.size() > 0) {
            activity.ledgers.addAll(ledgerListModel.data);
        }
        activity.ledgerAdapter.notifyDataSetChanged();
    }


    /**
     * Same weak-reference pattern as LedgerHandler, applied to driver detail replies. On what 101
     * it overwrites the application-wide drAmt, so later withdrawal checks see the fresh balance
     * even when the view is gone.
     */
    static class DriverHandler<T extends BaseActivity> extends Handler {
        protected WeakReference<T> activityRef;

        public DriverHandler(T activity) {
            this.activityRef = new WeakReference<T>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity t = activityRef.get();
            if (t == null) return;
            t.hideLoadingDialog();
            switch (msg.what) {
                case 101:
                    DriverModel driver = (DriverModel) msg.getData().get("data");
                    if (null != driver) {
                        // Writes into the shared login model, not into a field of this activity.
                        t.app.getLoginModel().driver.drAmt = driver.drAmt;
                        // After onDestroy the bound views are cleared, so only the balance is kept.
                        if (((MyWalletActivity) t).myWalletMoneyTv != null) ((MyWalletActivity) t).refreshMoney();
                    }
                    break;
                default:
                    t.hideLoadingDialog();
                    t.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
                    break;
            }
            super.handleMessage(msg);
        }

    }
}
