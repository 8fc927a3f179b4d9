/*
 * Close-button handler for ApplyLineDialog: it dismisses the dialog first, then calls the
 * listener's cancel.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ApplyLineCancelClickListener implements View.OnClickListener {

    ApplyLineDialog dialog;

    ApplyLineCancelClickListener(ApplyLineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.listener.cancel();
    }
}
