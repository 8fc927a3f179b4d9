/*
 * Second Rong IM send-message callback with the same behaviour as the first: errors and successes
 * are received and dropped, and the held add-member activity is left untouched.
 */
package com.tallanex.driver.ui;

import io.rong.imlib.RongIMClient;

class AddMemberMessageCallbackAlt extends RongIMClient.SendMessageCallback {

    final AddMemberActivity activity;

    AddMemberMessageCallbackAlt(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

    }

    @Override
    public void onSuccess(Integer integer) {

    }
}
