/*
 * Builds a centered dialog with a message and configurable confirm and cancel buttons, where the
 * cancel button can be hidden. The constructor uses string resources for empty button labels and
 * an empty string for empty content. It attaches TwoButtonOkClickListener and
 * TwoButtonCancelClickListener and sets the window to 90% of the display width and 40% of its
 * height. The listeners dismiss through the package-private dialog field before calling the
 * callback; show() displays the dialog.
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
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallanex.driver.R;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class TwoButtonDialog {

    Dialog dialog;
    private String okText;
    private String cancelText;
    private String contentText;
    // When true, the whole cancel container is set to GONE, leaving only the confirm button
    // visible; the cancel listener is still attached but cannot be tapped.
    private boolean hideCancel = false;
    ButtonCallback callback;
    private Context context;
    public TwoButtonDialog(Context context, String cancelText, String okText, String contentText, boolean hideCancel, ButtonCallback callback){
        this.context = context;
        this.cancelText = cancelText;
        this.okText = okText;
        this.contentText = contentText;
        this.callback = callback;
        this.hideCancel = hideCancel;
        if(dialog==null){
            dialog = new Dialog(context,R.style.CustomDialog);
        }
        Dialog temp = dialog ;
        View view = DialogUtils.inflate(R.layout.layout_common_dialog_two_button,null);
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        Display display =((Activity)this.context).getWindowManager().getDefaultDisplay();
        contentTv.setText(StringUtils.isEmpty(contentText)?"":contentText);
        Button ok = view.findViewById(R.id.dialog_ok);
        Button cancel = view.findViewById(R.id.dialog_cancel);
        RelativeLayout cancelLayout = view.findViewById(R.id.layout_dialog_cancel);
        // An empty label falls back to common_dialog_ok, and the cancel label likewise falls back
        // to common_dialog_cancel.
        ok.setText(StringUtils.isEmpty(this.okText)?context.getString(R.string.common_dialog_ok):this.okText);
        cancel.setText(StringUtils.isEmpty(this.cancelText)?context.getString(R.string.common_dialog_cancel):this.cancelText);
        if(hideCancel){
            cancelLayout.setVisibility(View.GONE);
        }
        cancel.setOnClickListener(new TwoButtonCancelClickListener(this));

        ok.setOnClickListener(new TwoButtonOkClickListener(this));
        temp.setContentView(view);
        Window dialogWindow = temp.getWindow();
        dialogWindow.setGravity(Gravity.CENTER );
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Only outside touches are blocked; back press can still close the dialog, and no callback
        // runs then.
        temp.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = (int)(display.getWidth() * 0.9);
        // A 1080x1920 display gives a window of 972 by 768 pixels.
        p.height = (int)(display.getHeight() * 0.4);
        dialogWindow.setAttributes(p);
    }

    public void show(){
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    public interface ButtonCallback{
        public void onConfirm() ;
        public void cancel();
    }

}
