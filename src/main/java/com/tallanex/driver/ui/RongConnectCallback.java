package com.tallanex.driver.ui;

import io.rong.imlib.RongIMClient;

/**
 * Result of the login IM connection. Every outcome hides the loading dialog.
 */
class RongConnectCallback extends RongIMClient.ConnectCallback {

    final LoginActivity activity;

    RongConnectCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenIncorrect() {
        activity.hideLoadingDialog();
    }

    /**
     * Only a successful connection moves on to the next page.
     */
    @Override
    public void onSuccess(String s) {
        activity.hideLoadingDialog();

        activity.gotoNextPage();
    }

    @Override
    public void onError(RongIMClient.ErrorCode e) {
        activity.hideLoadingDialog();
    }
}
