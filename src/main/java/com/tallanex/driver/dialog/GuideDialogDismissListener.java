/*
 * Dismiss handler that passes its stored GuideDialog, not the DialogInterface it receives, to the
 * static GuideDialog.handleClose.
 */
package com.tallanex.driver.dialog;

import android.content.DialogInterface;

class GuideDialogDismissListener implements DialogInterface.OnDismissListener {
    final GuideDialog dialog;

    GuideDialogDismissListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        GuideDialog.handleClose(this.dialog);
    }
}
