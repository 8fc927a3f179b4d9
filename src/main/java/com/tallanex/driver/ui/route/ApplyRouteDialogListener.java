/*
 * Receives the agree and cancel callbacks of an ApplyLineDialog for an ApplyRouteActivity, and
 * both callbacks do nothing.
 */
package com.tallanex.driver.ui.route;

import com.tallanex.driver.dialog.ApplyLineDialog;

class ApplyRouteDialogListener implements ApplyLineDialog.ApplyLineListener {
    ApplyRouteDialogListener(ApplyRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAgree() {
    }

    @Override
    public void cancel() {
    }

    final ApplyRouteActivity activity;
}
