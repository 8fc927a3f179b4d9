/*
 * Connects an apply-route screen to its layout. The constructor looks up each required view in the
 * given root by id, casts it to the field's type and stores it on the activity. It also attaches
 * click listeners to the route icon and the title back image, and both listeners forward to the
 * activity's onClick. The class keeps the activity and those two clickable views so that unbind()
 * can later null every view field and detach the listeners. The constructor needs the layout
 * already present in source, and unbind() may run only once per instance.
 */
package com.tallanex.driver.ui.route;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.tallanex.driver.R;
import com.tallanex.driver.view.MyListView;

public class ApplyRouteActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind(), so a null here marks bindings already
   * released and makes a second unbind() throw.
   */
  private ApplyRouteActivity target;

  /**
   * Kept so unbind() can detach the route icon's click listener after the activity's own field for
   * that view has been nulled.
   */
  private View applyRouteView;

  private View titleBackView;

  /**
   * Every lookup is required: a missing id or a view of another type makes the lookup throw, and
   * the quoted text names the field or method in that error. A failure partway through leaves the
   * fields assigned before it already set on the activity.
   */
  public ApplyRouteActivity_ViewBinding(final ApplyRouteActivity target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.apply_map, "field 'mapView'", MapView.class);
    // The route icon is both a field and a click target, so it is found once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.apply_route_iv, "field 'applyRouteIv' and method 'onClick'");
    target.applyRouteIv = Utils.castView(view, R.id.apply_route_iv, "field 'applyRouteIv'", ImageView.class);
    applyRouteView = view;
    // The debouncing listener suppresses repeat clicks that arrive before the previous one has
    // been handled, then hands the view to the activity's onClick, which must tell the icon and
    // the back image apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.addressLv = Utils.findRequiredViewAsType(source, R.id.address_lv, "field 'addressLv'", MyListView.class);
    target.enterWeek1Tv = Utils.findRequiredViewAsType(source, R.id.enter_week_1_tv, "field 'enterWeek1Tv'", TextView.class);
    target.enterWeek2Tv = Utils.findRequiredViewAsType(source, R.id.enter_week_2_tv, "field 'enterWeek2Tv'", TextView.class);
    target.enterWeek3Tv = Utils.findRequiredViewAsType(source, R.id.enter_week_3_tv, "field 'enterWeek3Tv'", TextView.class);
    target.enterWeek4Tv = Utils.findRequiredViewAsType(source, R.id.enter_week_4_tv, "field 'enterWeek4Tv'", TextView.class);
    target.enterWeek5Tv = Utils.findRequiredViewAsType(source, R.id.enter_week_5_tv, "field 'enterWeek5Tv'", TextView.class);
    target.leaveWeek1Tv = Utils.findRequiredViewAsType(source, R.id.leave_week_1_tv, "field 'leaveWeek1Tv'", TextView.class);
    target.leaveWeek2Tv = Utils.findRequiredViewAsType(source, R.id.leave_week_2_tv, "field 'leaveWeek2Tv'", TextView.class);
    target.leaveWeek3Tv = Utils.findRequiredViewAsType(source, R.id.leave_week_3_tv, "field 'leaveWeek3Tv'", TextView.class);
    target.leaveWeek4Tv = Utils.findRequiredViewAsType(source, R.id.leave_week_4_tv, "field 'leaveWeek4Tv'", TextView.class);
    target.leaveWeek5Tv = Utils.findRequiredViewAsType(source, R.id.leave_week_5_tv, "field 'leaveWeek5Tv'", TextView.class);
    target.drPriceTv = Utils.findRequiredViewAsType(source, R.id.jour_dr_price_tv, "field 'drPriceTv'", TextView.class);
    target.pickUPModelTv = Utils.findRequiredViewAsType(source, R.id.pickup_mode_tv, "field 'pickUPModelTv'", TextView.class);
    target.jourOnePriceTv = Utils.findRequiredViewAsType(source, R.id.jour_one_price_tv, "field 'jourOnePriceTv'", TextView.class);
    target.detailTv = Utils.findRequiredViewAsType(source, R.id.detail_tv, "field 'detailTv'", TextView.class);
    target.detailArrowIv = Utils.findRequiredViewAsType(source, R.id.detail_arrow_iv, "field 'detailArrowIv'", ImageView.class);
    target.allPageLl = Utils.findRequiredViewAsType(source, R.id.all_page_ll, "field 'allPageLl'", LinearLayout.class);
    // drHeadRl is bound here and cleared in unbind() along with the other fields.
    target.drHeadRl = Utils.findRequiredViewAsType(source, R.id.dr_head_rl, "field 'drHeadRl'", RelativeLayout.class);
    target.drNumTv = Utils.findRequiredViewAsType(source, R.id.dr_num_tv, "field 'drNumTv'", TextView.class);
    target.drHead1Iv = Utils.findRequiredViewAsType(source, R.id.dr_head1_iv, "field 'drHead1Iv'", ImageView.class);
    target.drHead2Iv = Utils.findRequiredViewAsType(source, R.id.dr_head2_iv, "field 'drHead2Iv'", ImageView.class);
    target.drHead3Iv = Utils.findRequiredViewAsType(source, R.id.dr_head3_iv, "field 'drHead3Iv'", ImageView.class);
    target.enterWeekLl = Utils.findRequiredViewAsType(source, R.id.enter_week_ll, "field 'enterWeekLl'", LinearLayout.class);
    target.leaveWeekLl = Utils.findRequiredViewAsType(source, R.id.leave_week_ll, "field 'leaveWeekLl'", LinearLayout.class);
    // The back image has no field on the activity; it is looked up only for its click, and the
    // view is kept solely so unbind() can detach the listener.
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
    ApplyRouteActivity target = this.target;
    // Reading the field into a local and nulling it before any other work means a second call
    // fails here instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.mapView = null;
    target.applyRouteIv = null;
    target.addressLv = null;
    target.enterWeek1Tv = null;
    target.enterWeek2Tv = null;
    target.enterWeek3Tv = null;
    target.enterWeek4Tv = null;
    target.enterWeek5Tv = null;
    target.leaveWeek1Tv = null;
    target.leaveWeek2Tv = null;
    target.leaveWeek3Tv = null;
    target.leaveWeek4Tv = null;
    target.leaveWeek5Tv = null;
    target.drPriceTv = null;
    target.pickUPModelTv = null;
    target.jourOnePriceTv = null;
    target.detailTv = null;
    target.detailArrowIv = null;
    target.allPageLl = null;
    target.drHeadRl = null;
    target.drNumTv = null;
    target.drHead1Iv = null;
    target.drHead2Iv = null;
    target.drHead3Iv = null;
    target.enterWeekLl = null;
    target.leaveWeekLl = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so these views
    // no longer refer to it through them.
    applyRouteView.setOnClickListener(null);
    applyRouteView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
