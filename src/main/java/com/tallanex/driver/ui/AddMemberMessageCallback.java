/*
 * Rong IM send-message callback that receives both outcomes and ignores them: neither the error
 * code nor the success value changes the held add-member activity.
 */
package com.tallanex.driver.ui;

import io.rong.imlib.RongIMClient;

class AddMemberMessageCallback extends RongIMClient.SendMessageCallback {

    final AddMemberActivity activity;

    AddMemberMessageCallback(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {

    }

    @Override
    public void onSuccess(Integer integer) {

    }
}
