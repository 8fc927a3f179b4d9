/*
 * Keeps a ChildInfoActivity and, on click, dismisses its addressDialog without touching any field.
 * addressDialog must therefore exist before the click.
 */
package com.tallanex.driver.ui;

import android.view.View;

/**
 * Closes the activity's address dialog when clicked.
 */
class ChildInfoDismissListener implements View.OnClickListener {
    final ChildInfoActivity childInfoActivity;

    ChildInfoDismissListener(ChildInfoActivity childInfoActivity) {
        this.childInfoActivity = childInfoActivity;
    }

    @Override
    public void onClick(View v) {
        // 取消对话框
        childInfoActivity.addressDialog.dismiss();
    }
}
