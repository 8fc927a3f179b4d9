/*
 * Handler for NaviListDialog's cancel button: it only closes the dialog and never calls the item
 * listener.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    NaviListDialog dialog;

    CancelClickListener(NaviListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
