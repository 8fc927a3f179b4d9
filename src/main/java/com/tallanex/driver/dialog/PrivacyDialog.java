/*
 * Shows a centered prompt with a single OK text that can be closed neither by outside taps nor by
 * the back key. The only exit is PrivacyOkClickListener, which dismisses the dialog and calls
 * PrivacyListener.onConfirm through the package-visible dialog and listener fields. The context
 * must be an Activity, because it is cast to read the display width.
 */
package com.tallanex.driver.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import shared.ui.view.util.DialogUtils;

import com.tallanex.driver.R;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class PrivacyDialog {

    Dialog dialog;
    PrivacyListener listener;
    private Context context;

    public PrivacyDialog(Context context, PrivacyListener listener) {
        this.context = context;
        this.listener = listener;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        View view =  DialogUtils.inflate(R.layout.layout_no_opencity_dialog, null);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        TextView okTv = (TextView) view.findViewById(R.id.grant_privacy_ok_tv);

        okTv.setOnClickListener(new PrivacyOkClickListener(this));


        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        dialog.setCanceledOnTouchOutside(false);
        // Together with the outside-tap setting above, this leaves the OK text as the only way to
        // close the dialog.
        dialog.setCancelable(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 81% of the display, truncated: 1080 px gives 874; the height comes from the
        // layout.
        lp.width = (int) (d.getWidth() * 0.81);
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // onConfirm is the only outcome the dialog reports.
    public interface PrivacyListener {
        void onConfirm();
    }
}
