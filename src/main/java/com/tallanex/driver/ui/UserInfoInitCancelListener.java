/*
 * Dialog button listener for UserInfoInitActivity that dismisses the dialog it was pressed in,
 * whatever the button index.
 */
package com.tallanex.driver.ui;

import android.content.DialogInterface;

class UserInfoInitCancelListener implements DialogInterface.OnClickListener {
    final UserInfoInitActivity userInfoInitActivity;

    UserInfoInitCancelListener(UserInfoInitActivity userInfoInitActivity) {
        this.userInfoInitActivity = userInfoInitActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
