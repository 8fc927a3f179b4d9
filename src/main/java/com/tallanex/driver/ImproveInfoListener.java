package com.tallanex.driver;

import com.tallanex.driver.dialog.ImproveInfoDialog;
import com.tallanex.driver.ui.v3.JourSignInActivity;

/**
 * Confirming the improve-info dialog opens JourSignInActivity with type 1. Cancelling does
 * nothing.
 */
class ImproveInfoListener implements ImproveInfoDialog.ImproveInfoCallback {

    final MainActivity activity;

    @Override
    public void onConfirm() {
        JourSignInActivity.startWithType(activity, 1);
    }

    @Override
    public void cancel() {

    }

    ImproveInfoListener(MainActivity activity) {
        this.activity = activity;
    }

}
