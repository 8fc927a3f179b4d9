/*
 * Reads CommonDialog's package-visible dialog and callback fields, so callback must be non-null
 * when the button is tapped, or the call after dismiss throws.
 */
package com.tallanex.driver.dialog;

import android.view.View;

/**
 * Closes CommonDialog, then calls its callback's onConfirm.
 */
class DialogConfirmClickListener implements View.OnClickListener {

    CommonDialog dialog;

    DialogConfirmClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.onConfirm();
    }
}
