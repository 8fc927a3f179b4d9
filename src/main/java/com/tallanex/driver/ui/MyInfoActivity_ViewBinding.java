/*
 * Binds MyInfoActivity's view fields to views found under a source view, and makes the back image
 * close the activity. The constructor fills ten fields on the target and keeps the back view so
 * its click listener can be removed later. unbind() works only once: it nulls the fields, removes
 * the listener and drops the target.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class MyInfoActivity_ViewBinding implements Unbinder {
  private MyInfoActivity target;

  /**
   * Kept only so unbind() can take the click listener off this view again.
   */
  private View titleBackView;

  public MyInfoActivity_ViewBinding(final MyInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails right away if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.headIv = Utils.findRequiredViewAsType(source, R.id.info_head_img, "field 'headIv'", ImageView.class);
    target.headStatusTv = Utils.findRequiredViewAsType(source, R.id.head_status_tv, "field 'headStatusTv'", TextView.class);
    target.realnameStatusTv = Utils.findRequiredViewAsType(source, R.id.realname_status_tv, "field 'realnameStatusTv'", TextView.class);
    target.realnameTv = Utils.findRequiredViewAsType(source, R.id.info_real_name_tv, "field 'realnameTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.info_phone_tv, "field 'phoneTv'", TextView.class);
    target.driverStatusTv = Utils.findRequiredViewAsType(source, R.id.driver_status_tv, "field 'driverStatusTv'", TextView.class);
    target.carNumTv = Utils.findRequiredViewAsType(source, R.id.car_num_tv, "field 'carNumTv'", TextView.class);
    target.carModelTv = Utils.findRequiredViewAsType(source, R.id.car_model_tv, "field 'carModelTv'", TextView.class);
    target.carColorTv = Utils.findRequiredViewAsType(source, R.id.car_color_tv, "field 'carColorTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    // Butter Knife's debouncing listener ignores rapid repeat clicks and sends each accepted click
    // to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        if (clicked.getId() == R.id.title_back_img) {
          target.finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
    MyInfoActivity target = this.target;
    // A second unbind() call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call hits the check above.
    this.target = null;

    target.titleTv = null;
    target.headIv = null;
    target.headStatusTv = null;
    target.realnameStatusTv = null;
    target.realnameTv = null;
    target.phoneTv = null;
    target.driverStatusTv = null;
    target.carNumTv = null;
    target.carModelTv = null;
    target.carColorTv = null;

    // Removing the listener stops the view from keeping a reference to this binding and so to the
    // activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
