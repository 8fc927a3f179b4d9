/*
 * Confirm callback for a common dialog on the payment screen. On confirm it posts a JourneyEvent
 * with code 4 on the shared event bus, then finishes the activity it was given.
 */
package com.tallanex.driver.ui.pay;

import com.tallanex.driver.dialog.CommonDialog;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;

class PayDialogListener implements CommonDialog.ConfirmCallback {
    final PayActivity activity;

    PayDialogListener(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {

        EventBusHelper.getInstance().post(new JourneyEvent(4));
        activity.finish();
    }
}
