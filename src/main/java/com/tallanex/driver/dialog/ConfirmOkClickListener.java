/*
 * Reads PayDialog's package-visible dialog and callback fields directly, so callback must be
 * non-null by the time the button is tapped, or the call after dismiss throws.
 */
package com.tallanex.driver.dialog;

import android.view.View;

/**
 * Closes PayDialog, then calls its callback's onConfirm.
 */
class ConfirmOkClickListener implements View.OnClickListener {

    PayDialog dialog;

    ConfirmOkClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.onConfirm();
    }
}
