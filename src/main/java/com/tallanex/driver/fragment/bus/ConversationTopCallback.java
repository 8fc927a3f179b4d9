/*
 * Takes the conversation returned by the IM client, copies its pinned-to-top flag into the group
 * fragment's topFlag and then redraws the top icon; a null result or an error leaves the fragment
 * unchanged.
 */
package com.tallanex.driver.fragment.bus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

class ConversationTopCallback extends RongIMClient.ResultCallback {
    final BusGroupFragment fragment;

    @Override
    public void onSuccess(Object o) {
        Conversation conversation = (Conversation) o;
        if (conversation != null) {
            fragment.topFlag = conversation.isTop();
            BusGroupFragment.refreshTopIcon(fragment);
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode error) {

    }

    ConversationTopCallback(BusGroupFragment fragment) {
        this.fragment = fragment;
    }
}
