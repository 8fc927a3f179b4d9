/*
 * Binds the current-journey screen's title, status row, station list and end icon to the activity.
 * Clicks on the right title text, the end icon and the back image all go to the activity's single
 * onClick. The three clickable views are kept so unbind() can detach their listeners after nulling
 * the fields, and a second unbind() throws.
 */
package com.tallanex.driver.ui.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;
import com.tallanex.driver.view.MyListView;

public class MyJourneyActivity_ViewBinding implements Unbinder {
  private MyJourneyActivity target;

  private View endJourneyView;

  private View titleRightView;

  private View titleBackView;

  public MyJourneyActivity_ViewBinding(final MyJourneyActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // Found once as a View and used both for the righttitleTv field and for its click listener;
    // the end icon below is handled the same way.
    view = Utils.findRequiredView(source, R.id.title_right_tv, "field 'righttitleTv' and method 'onClick'");
    target.righttitleTv = Utils.castView(view, R.id.title_right_tv, "field 'righttitleTv'", TextView.class);
    titleRightView = view;
    // Each debouncing listener suppresses repeat clicks that arrive before the previous one is
    // handled, then passes the view on, so the activity's onClick has to switch on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.routeStatusTv = Utils.findRequiredViewAsType(source, R.id.route_status_tv, "field 'routeStatusTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.end_journey_iv, "field 'endJourIv' and method 'onClick'");
    target.endJourIv = Utils.castView(view, R.id.end_journey_iv, "field 'endJourIv'", ImageView.class);
    endJourneyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addressLv = Utils.findRequiredViewAsType(source, R.id.address_lv, "field 'addressLv'", MyListView.class);
    target.statusLl = Utils.findRequiredViewAsType(source, R.id.route_status_ll, "field 'statusLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyJourneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.righttitleTv = null;
    target.routeStatusTv = null;
    target.addressLv = null;
    target.statusLl = null;
    target.endJourIv = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the kept
    // views stop referring to it through them.
    titleRightView.setOnClickListener(null);
    titleRightView = null;
    endJourneyView.setOnClickListener(null);
    endJourneyView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
