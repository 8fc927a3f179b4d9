/*
 * Dialog button listener for ParentInfoActivity that only dismisses the dialog it belongs to,
 * whatever button index is passed.
 */
package com.tallanex.driver.ui;

import android.content.DialogInterface;

class ParentInfoCancelListener implements DialogInterface.OnClickListener {
    final ParentInfoActivity parentInfoActivity;

    ParentInfoCancelListener(ParentInfoActivity parentInfoActivity) {
        this.parentInfoActivity = parentInfoActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
