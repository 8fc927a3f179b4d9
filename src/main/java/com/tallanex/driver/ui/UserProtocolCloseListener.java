/*
 * Click handler that finishes the UserProtocolActivity it holds, whichever view triggered it.
 */
package com.tallanex.driver.ui;

import android.view.View;

class UserProtocolCloseListener implements View.OnClickListener {
    final UserProtocolActivity userProtocolActivity;

    UserProtocolCloseListener(UserProtocolActivity userProtocolActivity) {
        this.userProtocolActivity = userProtocolActivity;
    }

    @Override
    public void onClick(View v) {
        userProtocolActivity.finish();
    }
}
