/*
 * Dialog callback for ChatActivity: confirming finishes the activity, while cancelling does
 * nothing, so the chat screen stays open.
 */
package com.tallanex.driver.ui;

import com.tallanex.driver.dialog.TwoButtonDialog;

class ChatExitListener implements TwoButtonDialog.ButtonCallback {
    final ChatActivity activity;

    ChatExitListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

    @Override
    public void cancel() {

    }
}
