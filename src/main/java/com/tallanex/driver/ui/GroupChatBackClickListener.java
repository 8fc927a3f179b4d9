/*
 * Back-button handler for the group chat screen: each click finishes the held activity.
 */
package com.tallanex.driver.ui;

import android.view.View;

class GroupChatBackClickListener implements View.OnClickListener {

    final GroupChatActivity activity;

    GroupChatBackClickListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
