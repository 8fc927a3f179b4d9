/*
 * Builds a centered prompt dialog that has only a cancel and a confirm text button. The
 * constructor wires ImproveInfoCancelClickListener and ImproveInfoOkClickListener, which dismiss
 * through the package-private dialog field and then call cancel or onConfirm. It sets the window
 * to 81% of display width and leaves showing to show().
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

import com.tallanex.driver.R;

import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ImproveInfoDialog {

    Dialog dialog;
    private Context context;
    ImproveInfoCallback callback;

    public ImproveInfoDialog(Context context, ImproveInfoCallback callback) {
        this.context = context;
        this.callback = callback;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        Dialog d = dialog;
        View view = DialogUtils.inflate(R.layout.layout_improve_info_dialog, null);
        Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
        // The ids carry the grant_privacy prefix but are looked up in the improve-info layout,
        // which must define them.
        TextView cancel = view.findViewById(R.id.grant_privacy_cancel_tv);
        TextView ok = view.findViewById(R.id.grant_privacy_ok_tv);
        cancel.setOnClickListener(new ImproveInfoCancelClickListener(this));
        ok.setOnClickListener(new ImproveInfoOkClickListener(this));
        d.setContentView(view);
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        d.setCanceledOnTouchOutside(false);
        // Back press and outside touches are both disabled, so the dialog closes only through a
        // button, and each button reports a choice.
        d.setCancelable(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // A 1080-pixel display gives (int) 874.8 = 874.
        p.width = (int) (display.getWidth() * 0.81);
        dialogWindow.setAttributes(p);
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public interface ImproveInfoCallback {
        void onConfirm();

        void cancel();
    }
}
