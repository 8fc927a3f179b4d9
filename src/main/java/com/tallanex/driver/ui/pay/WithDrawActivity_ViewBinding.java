/*
 * Connects WithDrawActivity's view fields and its click method to the inflated layout. The
 * constructor looks up each required view, casts it into the matching field, and routes clicks on
 * the bank type field, the submit button and the back image to onClick. It keeps the three
 * clickable views so that unbind can remove their listeners. unbind also clears the activity's
 * view fields, which the activity's handlers check to detect a torn-down screen.
 */
package com.tallanex.driver.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  private WithDrawActivity target;

  private View bankTypeView;

  private View withDrawView;

  private View titleBackView;

  /**
   * Each required lookup fails at bind time with the quoted field description if the view is
   * missing or has another type, instead of leaving the field null.
   */
  public WithDrawActivity_ViewBinding(final WithDrawActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.driver_name_tv, "field 'nameTv'", EditText.class);
    target.bankNumTv = Utils.findRequiredViewAsType(source, R.id.bank_num_tv, "field 'bankNumTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bank_type_tv, "field 'bankTypeTv' and method 'onClick'");
    target.bankTypeTv = Utils.castView(view, R.id.bank_type_tv, "field 'bankTypeTv'", TextView.class);
    bankTypeView = view;
    // DebouncingOnClickListener is ButterKnife's listener that drops rapid repeat clicks before
    // passing the click on to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.bankAddressTv = Utils.findRequiredViewAsType(source, R.id.bank_open_address_tv, "field 'bankAddressTv'", EditText.class);
    target.bankCityAcronymTv = Utils.findRequiredViewAsType(source, R.id.bank_city_acronym_tv, "field 'bankCityAcronymTv'", EditText.class);
    target.bankPhoneTv = Utils.findRequiredViewAsType(source, R.id.bank_phone_tv, "field 'bankPhoneTv'", EditText.class);
    target.withDrawMoneyTv = Utils.findRequiredViewAsType(source, R.id.withdraw_money_tv, "field 'withDrawMoneyTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sure_withdraw_bt, "field 'withDrawBt' and method 'onClick'");
    target.withDrawBt = Utils.castView(view, R.id.sure_withdraw_bt, "field 'withDrawBt'", Button.class);
    withDrawView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back image has no field, so only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WithDrawActivity target = this.target;
    // target is cleared first, so a second call to unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.nameTv = null;
    target.bankNumTv = null;
    target.bankTypeTv = null;
    target.bankAddressTv = null;
    target.bankCityAcronymTv = null;
    target.bankPhoneTv = null;
    target.withDrawMoneyTv = null;
    target.withDrawBt = null;

    // Removing the listeners stops the detached views from holding the activity through the
    // anonymous listeners.
    bankTypeView.setOnClickListener(null);
    bankTypeView = null;
    withDrawView.setOnClickListener(null);
    withDrawView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
