/*
 * Clickable text span for GrantPrivacyDialog that starts StoryActivity with page number 7 using
 * the dialog's context.
 */
package com.tallanex.driver.dialog;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.tallanex.driver.ui.StoryActivity;

class OpenStoryPage7Span extends ClickableSpan {
    final GrantPrivacyDialog dialog;

    OpenStoryPage7Span(GrantPrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View widget) {
        StoryActivity.start(dialog.context, 7);
    }

    /**
     * Only the underline is turned off; super is not called, so the link color comes from the
     * text's own color span.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
