/*
 * Connects DriverAuthTwoActivity to its layout. It finds the title and four image views, assigns
 * them to the activity's fields, and sends clicks on those images and on the back and next buttons
 * to the activity's onClick through debouncing listeners. Each clicked view is kept in a field so
 * that unbind can detach its listener, and unbind works only once.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class DriverAuthTwoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as cleared.
   */
  private DriverAuthTwoActivity target;

  private View viewDriverlicIv;

  private View viewEngineIv;

  private View viewIdcardIv;

  private View viewCarIv;

  private View viewTitleBack;

  private View viewNextBt;

  /**
   * findRequiredView fails if an id is missing from the layout; the description string names the
   * field or method in that error.
   */
  public DriverAuthTwoActivity_ViewBinding(final DriverAuthTwoActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.auth_driverlic_iv, "field 'driverlicIv' and method 'onClick'");
    target.driverlicIv = Utils.castView(view, R.id.auth_driverlic_iv, "field 'driverlicIv'", ImageView.class);
    viewDriverlicIv = view;
    // DebouncingOnClickListener ignores taps that follow too closely after an earlier one, so a
    // double tap opens the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_engine_iv, "field 'engineIv' and method 'onClick'");
    target.engineIv = Utils.castView(view, R.id.auth_engine_iv, "field 'engineIv'", ImageView.class);
    viewEngineIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_idcard_iv, "field 'idcardIv' and method 'onClick'");
    target.idcardIv = Utils.castView(view, R.id.auth_idcard_iv, "field 'idcardIv'", ImageView.class);
    viewIdcardIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.auth_car_iv, "field 'carIv' and method 'onClick'");
    target.carIv = Utils.castView(view, R.id.auth_car_iv, "field 'carIv'", ImageView.class);
    viewCarIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back and next buttons are bound only for clicks, so they have no field in the activity.
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_bt, "method 'onClick'");
    viewNextBt = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DriverAuthTwoActivity target = this.target;
    // A second call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.driverlicIv = null;
    target.engineIv = null;
    target.idcardIv = null;
    target.carIv = null;

    // Removing the listeners stops these views from holding a reference to the activity through
    // target.
    viewDriverlicIv.setOnClickListener(null);
    viewDriverlicIv = null;
    viewEngineIv.setOnClickListener(null);
    viewEngineIv = null;
    viewIdcardIv.setOnClickListener(null);
    viewIdcardIv = null;
    viewCarIv.setOnClickListener(null);
    viewCarIv = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewNextBt.setOnClickListener(null);
    viewNextBt = null;
  }
}
