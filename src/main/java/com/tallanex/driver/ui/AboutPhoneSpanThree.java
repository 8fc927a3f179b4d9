/*
 * A clickable text span that passes its own fixed phone number string to AboutActivity.callPhone
 * when tapped, and turns off the link underline.
 */
package com.tallanex.driver.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class AboutPhoneSpanThree extends ClickableSpan {

	final AboutActivity activity;

	AboutPhoneSpanThree(AboutActivity aboutactivity) {
		activity = aboutactivity;
	}

	@Override
	public void onClick(View view) {

		AboutActivity.callPhone(activity, "10000000003");
	}

	@Override
	public void updateDrawState(TextPaint textpaint) {
		textpaint.setUnderlineText(false);
	}
}
