/*
 * Dialog-callback counterpart of the confirm click handler: on confirm it posts a journey event
 * with code 0 for the carpool group creation tag, then finishes the add-member activity.
 */
package com.tallanex.driver.ui;

import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;

class AddMemberConfirmDialogListener implements TwoButtonDialog.ButtonCallback {

    final AddMemberActivity activity;

    AddMemberConfirmDialogListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        if (activity.activityTag.equals("create_carpool_group")) {
            EventBusHelper.getInstance().post(new JourneyEvent(0));
        }
        activity.finish();
    }

    /**
     * Cancelling leaves the activity open and posts no event.
     */
    @Override
    public void cancel() {

    }
}
