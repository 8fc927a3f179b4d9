/*
 * Wires ComAddressActivity's views for ButterKnife. The constructor looks up the title text and
 * address list, which must exist with those types, and makes the back image finish the activity
 * through a debounced click listener. unbind clears those fields and the listener, and it can run
 * only once: a second call throws IllegalStateException.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;

public class ComAddressActivity_ViewBinding implements Unbinder {
  private ComAddressActivity target;

  /**
   * Kept so that unbind can remove the click listener it set.
   */
  private View titleBackView;

  public ComAddressActivity_ViewBinding(final ComAddressActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.addeLv = Utils.findRequiredViewAsType(source, R.id.address_listview, "field 'addeLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        if (v.getId() == R.id.title_back_img) {
          target.finish();
        }
      }
    });
  }

  @Override
  public void unbind() {
    ComAddressActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call fail the null check above.
    this.target = null;

    target.titleTv = null;
    target.addeLv = null;

    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
