package com.tallanex.driver.fragment.bus;

import com.tallanex.driver.R;

import io.rong.imlib.RongIMClient;

import support.StringUtils;

/**
 * Shows a success toast once the group's messages are cleared; the toast shows only when the
 * Boolean result is true.
 */
class ClearMessageCallback extends RongIMClient.ResultCallback {
    final BusGroupFragment fragment;

    @Override
    public void onSuccess(Object object) {
        Boolean isClear = (Boolean) object;
        if (Boolean.TRUE.equals(isClear)) {
            StringUtils.showToast(fragment.getActivity(), fragment.getString(R.string.fragment_bus_gruop_clear_message_sucess));
        }
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }

    ClearMessageCallback(BusGroupFragment fragment) {
        this.fragment = fragment;
    }
}
