/*
 * Cancel handler for GrantPrivacyDialog: it dismisses the dialog, then calls its callback's cancel
 * through the package-private fields.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class PrivacyCancelClickListener implements View.OnClickListener {
    final GrantPrivacyDialog dialog;

    PrivacyCancelClickListener(GrantPrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.callback.cancel();
    }
}
