/*
 * Button callback for the withdrawal success dialog: confirm finishes the withdrawal screen, while
 * cancel does nothing and leaves the screen open.
 */
package com.tallanex.driver.ui.pay;

import com.tallanex.driver.dialog.TwoButtonDialog;

class WithDrawDialogListener implements TwoButtonDialog.ButtonCallback {
    final WithDrawActivity withDrawActivity;

    WithDrawDialogListener(WithDrawActivity withDrawActivity) {
        this.withDrawActivity = withDrawActivity;
    }

    @Override
    public void onConfirm() {
        withDrawActivity.finish();
    }

    @Override
    public void cancel() {
    }
}
