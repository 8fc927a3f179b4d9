/*
 * Fills ActivityActivity's title and list fields from the inflated layout and makes the back image
 * finish the activity; unbind undoes both. Both fields must be set before the activity's onCreate
 * reads them.
 */
package com.tallanex.driver.ui.ad;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class ActivityActivity_ViewBinding implements Unbinder {
  private ActivityActivity target;

  private View titleBackView;

  public ActivityActivity_ViewBinding(final ActivityActivity target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw if the id is missing or the view has another type; the
    // string names the field in that error.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.activityLv = Utils.findRequiredViewAsType(source, R.id.activity_listview, "field 'activityLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    // A debouncing listener drops rapid repeat taps, so one burst of clicks calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        if (p0.getId() == R.id.title_back_img) {
          target.finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
    ActivityActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.activityLv = null;

    // Removing the listener drops the view's reference to the finished activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
