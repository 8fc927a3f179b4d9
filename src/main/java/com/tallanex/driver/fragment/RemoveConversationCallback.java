/*
 * Callback for a RongIMClient operation: a success shows the clear-message toast on the fragment's
 * activity. The Boolean it receives is never read, so true and false lead to the same toast.
 */
package com.tallanex.driver.fragment;

import com.tallanex.driver.R;

import io.rong.imlib.RongIMClient;
import support.StringUtils;

/**
 * Toasts success after the group's messages are cleared; errors are ignored without feedback.
 */
class RemoveConversationCallback extends RongIMClient.ResultCallback<Boolean> {
    /**
     * Held strongly, so the fragment object stays reachable for as long as the callback itself is
     * kept.
     */
    private final ShuttleGroupFragment fragment;

    RemoveConversationCallback(ShuttleGroupFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onSuccess(Boolean versionTag) {
        StringUtils.showToast(this.fragment.getActivity(),
                fragment.getString(R.string.fragment_bus_gruop_clear_message_sucess));
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
