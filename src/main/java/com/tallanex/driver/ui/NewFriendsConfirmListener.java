/*
 * Confirm callback for a NewFriendsActivity dialog. isPrivateChat, fixed when the listener is
 * built, chooses between opening a RongIM private chat and starting GroupChatActivity.
 */
package com.tallanex.driver.ui;

import android.content.Intent;

import com.tallanex.driver.dialog.TwoButtonDialog;

import io.rong.imkit.RongIM;

class NewFriendsConfirmListener implements TwoButtonDialog.ButtonCallback {
    final NewFriendsActivity newFriendsActivity;
    final boolean isPrivateChat;

    NewFriendsConfirmListener(NewFriendsActivity newFriendsActivity, boolean isPrivateChat) {
        this.newFriendsActivity = newFriendsActivity;
        this.isPrivateChat = isPrivateChat;
    }

    @Override
    public void onConfirm() {
        if (isPrivateChat) {
            // friendId and friendName are read when confirm is pressed, not when the listener is
            // built.
            RongIM.getInstance().startPrivateChat(newFriendsActivity, newFriendsActivity.friendId, newFriendsActivity.friendName);
        } else {
            Intent intent = new Intent(newFriendsActivity, GroupChatActivity.class);
            newFriendsActivity.startActivity(intent);
        }
    }

    /**
     * Cancel takes no action, so the user stays on NewFriendsActivity.
     */
    @Override
    public void cancel() {

    }
}
