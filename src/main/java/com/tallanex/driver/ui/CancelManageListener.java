package com.tallanex.driver.ui;

import android.view.View;

/**
 * Closes the activity's dialog3 on click. It keeps no state of its own, so one instance can serve
 * any number of buttons.
 */
class CancelManageListener implements View.OnClickListener {
    final MemberManageActivity memberActivity;

    CancelManageListener(MemberManageActivity memberActivity) {
        this.memberActivity = memberActivity;
    }

    @Override
    public void onClick(View v) {
        // 取消对话框
        memberActivity.dialog3.dismiss();
    }
}
