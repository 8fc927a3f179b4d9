/*
 * Click handler that forwards any click to the given GuideDialog's hide(), whichever view was
 * clicked.
 */
package com.tallanex.driver.dialog;

import android.view.View;

class GuideDialogClickListener implements View.OnClickListener {
    final GuideDialog dialog;

    GuideDialogClickListener(GuideDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.hide();
    }
}
