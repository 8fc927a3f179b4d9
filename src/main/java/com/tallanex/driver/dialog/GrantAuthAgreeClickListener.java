/*
 * Agree-button handler for GrantAuthDialog: it dismisses that dialog, then calls its callback's
 * onConfirm, reading both through package-private fields.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class GrantAuthAgreeClickListener implements View.OnClickListener {
    final GrantAuthDialog dialog;

    GrantAuthAgreeClickListener(GrantAuthDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.onConfirm();
    }
}
