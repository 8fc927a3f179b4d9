/*
 * Connects the layout to DriverAuthActivity. It finds each required view by id, casts it to the
 * field's type, and stores it in the activity. Five of these views get click listeners that all
 * forward to the activity's single onClick. unbind reverses this by clearing the view fields and
 * the click listeners. It runs once per binding, and a second call fails.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class DriverAuthActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value marks the bindings as already
   * released.
   */
  private DriverAuthActivity target;

  /**
   * Keeps the five clickable views so unbind can remove their listeners after the activity's own
   * fields have been cleared.
   */
  private View viewCarBrandModel;

  private View viewCarColor;

  private View viewFirstReceiveDate;

  private View viewTitleBack;

  private View viewNext;

  public DriverAuthActivity_ViewBinding(final DriverAuthActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a wrong view type throws at once, and the quoted description names the field
    // in the error message.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.driver_name_tv, "field 'nameTv'", EditText.class);
    target.idCardNumTv = Utils.findRequiredViewAsType(source, R.id.driver_idcard_num_tv, "field 'idCardNumTv'", EditText.class);
    target.carNumTv = Utils.findRequiredViewAsType(source, R.id.driver_car_num_tv, "field 'carNumTv'", EditText.class);
    target.carNumAreaTv = Utils.findRequiredViewAsType(source, R.id.driver_car_num_area_tv, "field 'carNumAreaTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.car_brand_model_tv, "field 'carBrandModelTv' and method 'onClick'");
    target.carBrandModelTv = Utils.castView(view, R.id.car_brand_model_tv, "field 'carBrandModelTv'", TextView.class);
    viewCarBrandModel = view;
    // The debouncing listener drops clicks that arrive too close together, so a double tap on the
    // next button does not send the form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.car_color_tv, "field 'carColorlTv' and method 'onClick'");
    target.carColorlTv = Utils.castView(view, R.id.car_color_tv, "field 'carColorlTv'", TextView.class);
    viewCarColor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.carLicenseTv = Utils.findRequiredViewAsType(source, R.id.driver_car_license_tv, "field 'carLicenseTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.first_receive_date_tv, "field 'firstReceiveDateTv' and method 'onClick'");
    target.firstReceiveDateTv = Utils.castView(view, R.id.first_receive_date_tv, "field 'firstReceiveDateTv'", TextView.class);
    viewFirstReceiveDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.drivingLicenseTv = Utils.findRequiredViewAsType(source, R.id.driver_driving_license_tv, "field 'drivingLicenseTv'", EditText.class);
    target.drivingChassisTv = Utils.findRequiredViewAsType(source, R.id.driver_driving_chassis_tv, "field 'drivingChassisTv'", EditText.class);
    // The back image and the next button are only wired to onClick and have no field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    viewTitleBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_bt, "method 'onClick'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DriverAuthActivity target = this.target;
    // Nulling target before the clearing steps makes any repeated unbind throw instead of running
    // the clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.nameTv = null;
    target.idCardNumTv = null;
    target.carNumTv = null;
    target.carNumAreaTv = null;
    target.carBrandModelTv = null;
    target.carColorlTv = null;
    target.carLicenseTv = null;
    target.firstReceiveDateTv = null;
    target.drivingLicenseTv = null;
    target.drivingChassisTv = null;

    // Removing each listener drops its reference to the activity, so the views cannot keep the
    // finished screen reachable.
    viewCarBrandModel.setOnClickListener(null);
    viewCarBrandModel = null;
    viewCarColor.setOnClickListener(null);
    viewCarColor = null;
    viewFirstReceiveDate.setOnClickListener(null);
    viewFirstReceiveDate = null;
    viewTitleBack.setOnClickListener(null);
    viewTitleBack = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
