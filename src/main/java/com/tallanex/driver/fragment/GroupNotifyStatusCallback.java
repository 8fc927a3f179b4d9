/*
 * Turns a Rong IM conversation notification status into the fragment's doNotDisturb flag, then has
 * the fragment refresh its disturb icon.
 */
package com.tallanex.driver.fragment;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class GroupNotifyStatusCallback extends RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> {
    private final ShuttleGroupFragment fragment;
    GroupNotifyStatusCallback(ShuttleGroupFragment fragment) { this.fragment = fragment; }

    @Override
    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
        if(conversationNotificationStatus != null){
            // Only the NOTIFY constant means notifications are on; any other status name sets
            // doNotDisturb to true.
            fragment.doNotDisturb = !conversationNotificationStatus.name().equals("NOTIFY");
            ShuttleGroupFragment.updateDisturbIcon(fragment);
        }
    }

    /**
     * Errors, like a null status, leave the previous flag and icon unchanged.
     */
    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
