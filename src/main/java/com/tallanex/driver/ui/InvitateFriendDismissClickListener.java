/*
 * Closes the dialog it was built with when its view is clicked; the held invite-friend activity is
 * not used.
 */
package com.tallanex.driver.ui;

import android.app.Dialog;
import android.view.View;

class InvitateFriendDismissClickListener implements View.OnClickListener {

    final InvitateFriendActivity activity;
    final Dialog dialog;

    InvitateFriendDismissClickListener(InvitateFriendActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
