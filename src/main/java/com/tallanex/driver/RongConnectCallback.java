/*
 * RongIM connection callback that only writes the outcome to the debug log under the tag
 * "LoginActivity". It logs the user id on success, the error code on failure, or a rejected token,
 * and changes no application or activity state.
 */
package com.tallanex.driver;

import android.util.Log;

import io.rong.imlib.RongIMClient;

class RongConnectCallback extends RongIMClient.ConnectCallback {

    final MainActivity activity;


    RongConnectCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }


    @Override
    public void onSuccess(String userId) {
        Log.d("LoginActivity", "--onSuccess" + userId);
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Log.d("LoginActivity", "--onError" + errorCode);
    }

    @Override
    public void onTokenIncorrect() {
        Log.d("LoginActivity", "--onTokenIncorrect");
    }
}
