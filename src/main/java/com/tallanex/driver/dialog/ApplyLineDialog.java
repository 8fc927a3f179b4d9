/*
 * Shows a centered card whose background, close image and agree image change with a numeric
 * status, and reports the user's choice through ApplyLineListener. The constructor does all the
 * setup and show only displays it. The package-visible dialog and listener fields are read by the
 * two click listener classes, which dismiss and then call cancel or onAgree. The context must be
 * an Activity, because the constructor casts it to read the display width.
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
import android.widget.ImageView;

import shared.ui.view.util.DialogUtils;

import com.tallanex.driver.R;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class ApplyLineDialog {

    ApplyLineListener listener;
    Dialog dialog;
    private Context context;
    private int status;

    public ApplyLineDialog(Context context, ApplyLineListener listener, int status) {
        this.context = context;
        this.listener = listener;
        this.status = status;
        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        View view =  DialogUtils.inflate(R.layout.layout_apply_line_dialog, null);
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();

        ImageView applyLineBgView = (ImageView) view.findViewById(R.id.apply_line_bg_iv);
        ImageView cancelIv = (ImageView) view.findViewById(R.id.cancel_iv);
        ImageView agreeIv = (ImageView) view.findViewById(R.id.agree_iv);
        // Status 0, 1, 3 and 4 hide the agree image and set the close image; 2 changes only the
        // background and keeps both buttons from the layout; 5 keeps both with refusal images; any
        // other value leaves the layout's images untouched.
        if(this.status == 0) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_sucess_bg);
            cancelIv.setImageResource(R.drawable.v4_apply_line_close_img);
            agreeIv.setVisibility(View.GONE);
        } else if(this.status == 1) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_serviceing_bg);
            cancelIv.setImageResource(R.drawable.v4_apply_line_close_img);
            agreeIv.setVisibility(View.GONE);
        } else if(this.status == 3) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_invalid_bg);
            cancelIv.setImageResource(R.drawable.v4_apply_line_close_img);
            agreeIv.setVisibility(View.GONE);
        } else if(this.status == 2) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_other_bg);
        } else if(this.status == 4) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_cancel_publish_bg);
            cancelIv.setImageResource(R.drawable.v4_apply_line_close_img);
            agreeIv.setVisibility(View.GONE);
        } else if(this.status == 5) {
            applyLineBgView.setImageResource(R.drawable.v4_apply_line_refuse_bg);
            agreeIv.setImageResource(R.drawable.v4_apply_line_refuse_go_imporve_img);
            cancelIv.setImageResource(R.drawable.v4_apply_line_refuse_close_img);
        }

        cancelIv.setOnClickListener(new ApplyLineCancelClickListener(this));
        agreeIv.setOnClickListener(new ApplyLineAgreeClickListener(this));

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Outside taps do not close it, but the back key still can, and that path calls neither
        // cancel nor onAgree.
        dialog.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is 71% of the display, truncated: 1080 px gives 766; the height comes from the
        // layout.
        lp.width = (int) (d.getWidth() * 0.71);
        dialogWindow.setAttributes(lp);
    }

    public void show() {
        // The isShowing check makes repeated show calls harmless.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    // Each method is called only after the dialog has been dismissed by the matching button.
    public interface ApplyLineListener {
        void cancel();
        void onAgree();
    }

}
