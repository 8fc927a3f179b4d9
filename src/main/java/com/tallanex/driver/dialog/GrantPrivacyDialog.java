/*
 * Shows a privacy consent dialog whose body has bold runs and three orange, tappable runs. Each
 * tappable run gets an OpenStoryPage span that starts StoryActivity with page number 7, 8 or 15
 * using the stored context. The agree and cancel text buttons use PrivacyAgreeClickListener and
 * PrivacyCancelClickListener, which dismiss through the package-private dialog field and then call
 * the callback. Outside touches and back press are both blocked, so only those two buttons close
 * the dialog.
 */
package com.tallanex.driver.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tallanex.driver.R;

import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class GrantPrivacyDialog {

    Dialog dialog;
    // Read by the OpenStoryPage spans to start StoryActivity, so it is package-private.
    Context context;
    GrantPrivacyCallback callback;

    public GrantPrivacyDialog(Context context, GrantPrivacyCallback callback) {
        this.context = context;
        this.callback = callback;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        Dialog d = dialog;
        View view = DialogUtils.inflate(R.layout.layout_grant_privacy_dialog, null);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        TextView cancel = view.findViewById(R.id.grant_privacy_cancel_tv);
        TextView ok = view.findViewById(R.id.grant_privacy_ok_tv);
        TextView content = view.findViewById(R.id.grant_privacy_content2_tv);
        String s = context.getString(R.string.grant_privacy_new_content);

        // The span offsets below are fixed character positions in the resource string and their
        // end index is exclusive: 72..80 covers 8 characters. Editing or translating the text
        // needs these offsets updated, and an end past the string length makes setSpan throw.
        SpannableStringBuilder ssb = new SpannableStringBuilder(s);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 5, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8732")), 72, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8732")), 81, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8732")), 99, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new StyleSpan(Typeface.BOLD), 106, 152, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The clickable spans reuse exactly the ranges of the three orange runs, so the colored
        // text is the text that responds to taps.
        ssb.setSpan(new OpenStoryPage7Span(this), 72, 80, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new OpenStoryPage8Span(this), 81, 98, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new OpenStoryPage15Span(this), 99, 105, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // Without LinkMovementMethod the TextView does not dispatch taps to ClickableSpan.onClick.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        // A highlight color of 0 is fully transparent, so no background flashes on a tapped link.
        content.setHighlightColor(0);
        content.setText(ssb);


        cancel.setOnClickListener(new PrivacyCancelClickListener(this));

        ok.setOnClickListener(new PrivacyAgreeClickListener(this));
        d.setContentView(view);
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        d.setCanceledOnTouchOutside(false);
        // With back press also disabled, only the two buttons can close the dialog, and each one
        // calls the callback.
        d.setCancelable(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window takes 71% of the display width, truncated: 1080 pixels gives 766.
        p.width = (int) (display.getWidth() * 0.71);
        dialogWindow.setAttributes(p);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface GrantPrivacyCallback {
        void onConfirm();

        void cancel();
    }
}
