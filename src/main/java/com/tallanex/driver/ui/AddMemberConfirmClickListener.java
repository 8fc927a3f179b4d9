/*
 * Closes the add-member screen on a confirm click, first posting a journey event with code 0 when
 * the screen's tag is "create_carpool_group".
 */
package com.tallanex.driver.ui;

import android.view.View;

import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;

class AddMemberConfirmClickListener implements View.OnClickListener {

    final AddMemberActivity activity;

    AddMemberConfirmClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activityTag must be non-null here, since equals is called on it.
        if (activity.activityTag.equals("create_carpool_group")) {
            EventBusHelper.getInstance().post(new JourneyEvent(0));
        }

        activity.finish();
    }
}
