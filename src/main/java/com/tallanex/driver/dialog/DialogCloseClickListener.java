/*
 * Close handler for CommonDialog that dismisses its inner dialog directly, without calling its
 * callback.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {

    CommonDialog dialog;

    DialogCloseClickListener(CommonDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        dialog.dialog.dismiss();
    }
}
