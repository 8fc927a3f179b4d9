/*
 * Binds MyWalletActivity's three view fields and routes clicks on four views to its single onClick
 * method. ButterKnife.bind constructs this class and returns it as the Unbinder. Each listener is
 * a DebouncingOnClickListener, which drops rapid repeat clicks. unbind reverses the constructor
 * and may run only once.
 */
package com.tallanex.driver.ui.pay;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class MyWalletActivity_ViewBinding implements Unbinder {

    /**
     * Kept so unbind can clear the activity's view fields. It becomes null after unbind, which
     * marks the binding as spent.
     */
    private MyWalletActivity target;
    /**
     * Kept only so unbind can detach this view's listener.
     */
    private View titleBackView;
    private View problemView;
    private View withdrawView;
    private View moreLedgerView;

    /**
     * Each required lookup throws if the id is missing from the layout or the view has the wrong
     * type. The quoted field or method name appears in the error message.
     */
    public MyWalletActivity_ViewBinding(final MyWalletActivity activity, View source) {
        this.target = activity;

        // 钱包金额
        activity.myWalletMoneyTv = Utils.findRequiredViewAsType(source, R.id.my_wallet_money_tv, "field 'myWalletMoneyTv'", TextView.class);
        // 标题头
        activity.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        // 流水
        activity.ledgerLv = Utils.findRequiredViewAsType(source, R.id.my_wallet_ledger_lv, "field 'ledgerLv'", ListView.class);

        // 返回
        titleBackView = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
        titleBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // All four listeners call the same onClick, which branches on the view id.
                activity.onClick(view);
            }
        });

        // 常见问题
        problemView = Utils.findRequiredView(source, R.id.my_wallet_com_problem_tv, "method 'onClick'");
        problemView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        // 申请提现btn
        withdrawView = Utils.findRequiredView(source, R.id.withdraw_bt, "method 'onClick'");
        withdrawView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });

        // 加载更多流水
        moreLedgerView = Utils.findRequiredView(source, R.id.more_ledger_tv, "method 'onClick'");
        moreLedgerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        MyWalletActivity target = this.target;
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        /* 释放 view */
        target.myWalletMoneyTv = null;
        target.titleTv = null;
        target.ledgerLv = null;

        titleBackView.setOnClickListener(null);
        titleBackView = null;

        problemView.setOnClickListener(null);
        problemView = null;

        withdrawView.setOnClickListener(null);
        withdrawView = null;

        moreLedgerView.setOnClickListener(null);
        moreLedgerView = null;
    }

}
