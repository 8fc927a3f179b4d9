/*
 * Clickable span in RegisterActivity text. A tap starts StoryActivity with value 7. Because
 * updateDrawState does not call super, the span is drawn with neither an underline nor the link
 * color.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class RegisterFirstLinkSpan extends ClickableSpan {
    final RegisterActivity registerActivity;

    RegisterFirstLinkSpan(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onClick(View widget) {
        StoryActivity.start(registerActivity, 7);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
