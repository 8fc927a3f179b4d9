/*
 * When the dialog is confirmed, opens a Rong IM group chat for the group id and name captured at
 * construction, then closes the add-member screen.
 */
package com.tallanex.driver.ui;

import io.rong.imkit.RongIM;

import com.tallanex.driver.dialog.CommonDialog;

class AddMemberStartChatDialogListener implements CommonDialog.ConfirmCallback {

    final AddMemberActivity activity;
    /**
     * The id and name are fixed when the listener is built, so later changes on the activity are
     * not seen.
     */
    final String groupId;
    final String groupName;

    AddMemberStartChatDialogListener(AddMemberActivity activity, String groupId, String groupName) {
        this.activity = activity;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    @Override
    public void onConfirm() {
        RongIM.getInstance().startGroupChat(activity, groupId, groupName);

        activity.finish();
    }
}
