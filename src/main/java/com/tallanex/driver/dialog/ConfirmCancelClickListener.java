/*
 * Cancel handler for PayDialog: it dismisses PayDialog's inner dialog, then calls its callback's
 * cancel, reading both package-visible fields directly.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ConfirmCancelClickListener implements View.OnClickListener {

    PayDialog dialog;

    ConfirmCancelClickListener(PayDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.cancel();
    }
}
