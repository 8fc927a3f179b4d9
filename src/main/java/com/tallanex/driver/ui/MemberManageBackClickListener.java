package com.tallanex.driver.ui;

import android.view.View;

/**
 * Back button that only closes the member management screen.
 */
class MemberManageBackClickListener implements View.OnClickListener {

    final MemberManageActivity activity;

    MemberManageBackClickListener(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
