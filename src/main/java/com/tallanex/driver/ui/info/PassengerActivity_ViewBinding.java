/*
 * Binds PassengerActivity's views: the constructor looks up each required view in source, assigns
 * it to the matching activity field and makes the back image finish the activity through a
 * debouncing click listener. unbind undoes this by nulling every field and removing the back
 * listener, and PassengerActivity tests titleTv for null afterwards to drop late replies. Because
 * target is cleared first, a second unbind throws instead of running twice.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallanex.driver.R;
import com.tallanex.driver.view.MyListView;

public class PassengerActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * released.
     */
    private PassengerActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View titleBackView;

    public PassengerActivity_ViewBinding(final PassengerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field description if the id is absent from
        // the layout or the view has another type, so the layout must contain every id listed
        // here.
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.childLv = Utils.findRequiredViewAsType(source, R.id.child_listview, "field 'childLv'", MyListView.class);
        target.contactLv = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'contactLv'", MyListView.class);
        target.enterWeekTv1 = Utils.findRequiredViewAsType(source, R.id.enter_week_1_tv, "field 'enterWeekTv1'", TextView.class);
        target.enterWeekTv2 = Utils.findRequiredViewAsType(source, R.id.enter_week_2_tv, "field 'enterWeekTv2'", TextView.class);
        target.enterWeekTv3 = Utils.findRequiredViewAsType(source, R.id.enter_week_3_tv, "field 'enterWeekTv3'", TextView.class);
        target.enterWeekTv4 = Utils.findRequiredViewAsType(source, R.id.enter_week_4_tv, "field 'enterWeekTv4'", TextView.class);
        target.enterWeekTv5 = Utils.findRequiredViewAsType(source, R.id.enter_week_5_tv, "field 'enterWeekTv5'", TextView.class);
        target.leaveWeekTv1 = Utils.findRequiredViewAsType(source, R.id.leave_week_1_tv, "field 'leaveWeekTv1'", TextView.class);
        target.leaveWeekTv2 = Utils.findRequiredViewAsType(source, R.id.leave_week_2_tv, "field 'leaveWeekTv2'", TextView.class);
        target.leaveWeekTv3 = Utils.findRequiredViewAsType(source, R.id.leave_week_3_tv, "field 'leaveWeekTv3'", TextView.class);
        target.leaveWeekTv4 = Utils.findRequiredViewAsType(source, R.id.leave_week_4_tv, "field 'leaveWeekTv4'", TextView.class);
        target.leaveWeekTv5 = Utils.findRequiredViewAsType(source, R.id.leave_week_5_tv, "field 'leaveWeekTv5'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_back_img, "method 'onClick'");
        titleBackView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap reaches finish only
        // once.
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
        PassengerActivity target = this.target;
        // Fails fast on a second call rather than nulling fields of an activity that is already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.childLv = null;
        target.contactLv = null;
        target.enterWeekTv1 = null;
        target.enterWeekTv2 = null;
        target.enterWeekTv3 = null;
        target.enterWeekTv4 = null;
        target.enterWeekTv5 = null;
        target.leaveWeekTv1 = null;
        target.leaveWeekTv2 = null;
        target.leaveWeekTv3 = null;
        target.leaveWeekTv4 = null;
        target.leaveWeekTv5 = null;

        // Removing the listener releases the anonymous class, which still holds the activity
        // through target.
        titleBackView.setOnClickListener(null);
        titleBackView = null;
    }
}
