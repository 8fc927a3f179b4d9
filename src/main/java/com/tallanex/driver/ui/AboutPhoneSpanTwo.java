/*
 * A clickable text span that hands a fixed phone number string to AboutActivity.callPhone on tap,
 * and draws the linked text without underline.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class AboutPhoneSpanTwo extends ClickableSpan {

	final AboutActivity activity;

	AboutPhoneSpanTwo(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}

	@Override
	public void onClick(View view) {

		AboutActivity.callPhone(activity, "10000000002");
	}

	@Override
	public void updateDrawState(TextPaint textpaint) {
		textpaint.setUnderlineText(false);
	}
}
