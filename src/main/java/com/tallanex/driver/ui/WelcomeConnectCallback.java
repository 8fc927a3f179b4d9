/*
 * Receives the result of the RongIM connection started by WelComeActivity.connectRongIM. On
 * success it hides the loading dialog and moves on through navigateNext. On an error or a rejected
 * token it hides the dialog and, after delayMillis, sends the user to LoginActivity through
 * loginRedirectHandler.
 */
package com.tallanex.driver.ui;

import android.util.Log;

import io.rong.imlib.RongIMClient;

class WelcomeConnectCallback extends io.rong.imlib.RongIMClient.ConnectCallback {

	final WelComeActivity activity;

	WelcomeConnectCallback(WelComeActivity welcomeactivity) {

		activity = welcomeactivity;
	}

	@Override
	public void onSuccess(String s) {
		activity.hideLoadingDialog();
		Log.d("LoginActivity", (new StringBuilder()).append("--onSuccess")
				.append(s).toString());
		activity.navigateNext();
	}

	@Override
	public void onError(RongIMClient.ErrorCode errorcode) {
		// The redirect is only queued, so the dialog is hidden at once and the screen changes
		// after the delay, 2000 ms by default.
		activity.loginRedirectHandler.sendEmptyMessageDelayed(0, activity.delayMillis);
		activity.hideLoadingDialog();
		Log.d("LoginActivity", (new StringBuilder()).append("--onError")
				.append(errorcode).toString());
	}

	@Override
	public void onTokenIncorrect() {
		// A rejected token takes the same path as a connection error: a delayed switch to the
		// login screen.
		activity.loginRedirectHandler.sendEmptyMessageDelayed(0, activity.delayMillis);
		activity.hideLoadingDialog();
		Log.d("LoginActivity", "--onTokenIncorrect");
	}
}
