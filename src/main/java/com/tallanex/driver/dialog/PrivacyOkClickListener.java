/*
 * OK handler for PrivacyDialog: it dismisses the dialog, then calls onConfirm, the only way that
 * dialog reports back.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class PrivacyOkClickListener implements View.OnClickListener {

    PrivacyDialog dialog;

    PrivacyOkClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.listener.onConfirm();
    }
}
