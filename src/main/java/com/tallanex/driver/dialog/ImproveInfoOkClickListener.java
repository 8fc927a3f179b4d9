/*
 * Confirm handler for ImproveInfoDialog: it dismisses the dialog first, then calls its callback's
 * onConfirm through the package-private fields.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ImproveInfoOkClickListener implements View.OnClickListener {
    final ImproveInfoDialog dialog;

    ImproveInfoOkClickListener(ImproveInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.onConfirm();
    }
}
