/*
 * Back-button handler for the second add-member screen: a click finishes the held activity.
 */
package com.tallanex.driver.ui;

import android.view.View;

class AddMemberV2BackClickListener implements View.OnClickListener {

    final AddMemberV2Activity activity;

    AddMemberV2BackClickListener(AddMemberV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
