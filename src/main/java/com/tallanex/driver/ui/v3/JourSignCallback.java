package com.tallanex.driver.ui.v3;

import android.webkit.ValueCallback;

/**
 * Receives the result of a script run in the activity's web view; the value is currently ignored.
 */
class JourSignCallback implements ValueCallback<String>{
    final JourSignInActivity activity;

    JourSignCallback(JourSignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {

    }
}
