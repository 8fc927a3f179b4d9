/*
 * Binds the history screen's title text and list to the activity and makes the title back image
 * close it. unbind() nulls both fields, detaches the back listener, and throws if it is called a
 * second time.
 */
package com.tallanex.driver.ui.route;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class HistoryJourneyActivity_ViewBinding implements Unbinder {
  private HistoryJourneyActivity target;

  private View titleBackView;

  public HistoryJourneyActivity_ViewBinding(final HistoryJourneyActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.historyJourneyLv = Utils.findRequiredViewAsType(source, R.id.history_journey_lv, "field 'historyJourneyLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The listener is attached only to the back image, so this id check always passes. The
        // click finishes the activity directly instead of calling an activity method.
        if (v.getId() == R.id.title_back_img) {
          target.finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
    HistoryJourneyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.historyJourneyLv = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
