package com.tallanex.driver.ui;

import android.view.View;

/**
 * Back button that only closes the member management screen.
 */
class BackClickListener2 implements View.OnClickListener {

    final MemberManageActivity activity;

    BackClickListener2(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
