/*
 * Close-image handler for ContactDialog that calls its guarded dismiss, so a second tap has no
 * effect.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class ContactDialogCloseClickListener implements View.OnClickListener {

    ContactDialog dialog;

    ContactDialogCloseClickListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
