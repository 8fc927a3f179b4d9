/*
 * Third clickable span in RegisterActivity text. A tap starts StoryActivity with value 15, and
 * updateDrawState skips super, so no underline or link color is applied.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterThirdLinkSpan extends ClickableSpan {
    final RegisterActivity registerActivity;

    RegisterThirdLinkSpan(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onClick(View widget) {
        StoryActivity.start(registerActivity, 15);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
