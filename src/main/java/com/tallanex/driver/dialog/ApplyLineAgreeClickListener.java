/*
 * Agree-button handler for ApplyLineDialog: it dismisses the dialog first, then calls the
 * listener's onAgree.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ApplyLineAgreeClickListener implements View.OnClickListener {

    ApplyLineDialog dialog;

    ApplyLineAgreeClickListener(ApplyLineDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        dialog.listener.onAgree();
    }
}
