/*
 * Fills InformActivity's title, list and load-more container fields from the inflated layout and
 * makes the back image finish the activity; unbind clears them again. The container must be bound
 * before onCreate sets its header and handler, since onCreate uses it right after binding.
 */
package com.tallanex.driver.ui.ad;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class InformActivity_ViewBinding implements Unbinder {
  private InformActivity target;

  private View titleBackView;

  public InformActivity_ViewBinding(final InformActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.activityLv = Utils.findRequiredViewAsType(source, R.id.activity_listview, "field 'activityLv'", ListView.class);
    // Throws if the layout lacks this id or it is not a LoadMoreListViewContainer, so a layout
    // without the container fails at bind time.
    target.loadMoreListViewContainer = Utils.findRequiredViewAsType(source, R.id.load_more_list_view_container, "field 'loadMoreListViewContainer'", LoadMoreListViewContainer.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    // Debounced, so a burst of taps on the back image finishes the activity once.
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
    InformActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.activityLv = null;
    target.loadMoreListViewContainer = null;

    // Removing the listener drops the view's reference to the activity.
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
