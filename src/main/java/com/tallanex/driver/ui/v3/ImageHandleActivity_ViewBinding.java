/*
 * Connects ImageHandleActivity's annotated fields and click method to its layout. The constructor
 * looks up the title, image and OK views by id, failing if a required one is missing, and routes
 * clicks on the OK, cancel and rotate views through debouncing listeners to onClick. It keeps the
 * three clickable views so that unbind can detach their listeners and null the activity's fields.
 */
package com.tallanex.driver.ui.v3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class ImageHandleActivity_ViewBinding implements Unbinder {
  private ImageHandleActivity target;

  private View okView;

  private View cancelView;

  private View revolveView;

  public ImageHandleActivity_ViewBinding(final ImageHandleActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.revolveIv = Utils.findRequiredViewAsType(source, R.id.revolve_iv, "field 'revolveIv'", ImageView.class);
    // The OK view is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.ok_tv, "field 'okIv' and method 'onClick'");
    target.okIv = Utils.castView(view, R.id.ok_tv, "field 'okIv'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.revolve_tv, "method 'onClick'");
    revolveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ImageHandleActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.revolveIv = null;
    target.okIv = null;

    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    revolveView.setOnClickListener(null);
    revolveView = null;
  }
}
