/*
 * Takes a conversation's notification status from the IM client and sets the fragment's
 * notifyMuted flag: false only for NOTIFY, true for any other status. It then redraws the mute
 * icon; a null result or an error changes nothing.
 */
package com.tallanex.driver.fragment.bus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class NotificationStatusCallback extends RongIMClient.ResultCallback {
    final BusGroupFragment fragment;

    @Override
    public void onSuccess(Object o) {
        Conversation.ConversationNotificationStatus notificationStatus = (Conversation.ConversationNotificationStatus) o;
        if (notificationStatus != null) {
            if (notificationStatus.name().equals("NOTIFY")) {
                fragment.notifyMuted = false;
            } else {
                fragment.notifyMuted = true;
            }
            BusGroupFragment.refreshMuteIcon(fragment);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }

    NotificationStatusCallback(BusGroupFragment fragment) {
        this.fragment = fragment;
    }
}
