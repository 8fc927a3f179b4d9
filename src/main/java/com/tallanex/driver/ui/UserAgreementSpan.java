/*
 * Clickable span in the login screen's agreement text: a tap opens StoryActivity with page 7, and
 * the link is drawn without the default underline.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Link in the login agreement text that opens story page 7.
 */
class UserAgreementSpan extends ClickableSpan {

    final LoginActivity activity;

    UserAgreementSpan(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        StoryActivity.start(activity, 7);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
