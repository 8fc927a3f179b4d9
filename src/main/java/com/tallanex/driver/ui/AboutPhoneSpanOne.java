/*
 * A clickable text span that passes a fixed phone number string to AboutActivity.callPhone when
 * tapped, and draws its text without the usual link underline.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class AboutPhoneSpanOne extends ClickableSpan {

	final AboutActivity activity;

	AboutPhoneSpanOne(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}

	@Override
	public void onClick(View view) {

		AboutActivity.callPhone(activity, "10000000001");
	}

	@Override
	public void updateDrawState(TextPaint textpaint) {
		textpaint.setUnderlineText(false);
	}
}
