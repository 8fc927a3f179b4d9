/*
 * Cancel handler for ImproveInfoDialog: it dismisses that dialog, then calls its callback's
 * cancel, reading both package-private fields.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ImproveInfoCancelClickListener implements View.OnClickListener {
    final ImproveInfoDialog dialog;
    ImproveInfoCancelClickListener(ImproveInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.cancel();
    }
}
