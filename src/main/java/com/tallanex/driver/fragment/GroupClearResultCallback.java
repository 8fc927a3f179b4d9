package com.tallanex.driver.fragment;

import com.tallanex.driver.R;

import io.rong.imlib.RongIMClient;
import support.StringUtils;

/**
 * Toasts success after the group's messages are cleared; errors are ignored without feedback.
 */
class GroupClearResultCallback extends RongIMClient.ResultCallback<Boolean> {
    private final ClearGroupCallbackOwner parent;

    GroupClearResultCallback(ClearGroupCallbackOwner parent) {
        this.parent = parent;
    }
    @Override
    public void onSuccess(Boolean versionTag) {
        // Reaches the fragment through parent.outer, so that chain must be set before the callback
        // fires.
        StringUtils.showToast(this.parent.outer.fragment.getActivity(),
                parent.outer.fragment.getString(R.string.fragment_bus_gruop_clear_message_sucess));
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
    }
}
