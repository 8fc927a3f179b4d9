/*
 * Builds a centered confirm dialog with a message, an OK button and a cancel button. The
 * constructor fills the text with fallbacks (an empty message, an "OK" label), wires both buttons
 * and configures the window, but does not show it; callers then call show(). OK dismisses before
 * calling ConfirmCallback.onConfirm, while cancel only dismisses and notifies nobody.
 */
package com.tallanex.driver.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tallanex.driver.R;

import support.StringUtils;
import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class CommonDialog {

    Dialog dialog;
    private String okText;
    private String contentText;
    ConfirmCallback callback;

    public CommonDialog(android.content.Context context, String okText, String contentText, ConfirmCallback callback){
        this.okText = okText;
        this.contentText = contentText;
        this.callback = callback;
        // The field has no initializer, so it is still null here and a new Dialog is always
        // created.
        if(dialog==null){
            dialog = new Dialog(context,R.style.CustomDialog);
        }
        // The click lambdas below dismiss through this local reference.
        Dialog temp = dialog ;
        View view = DialogUtils.inflate(R.layout.layout_common_dialog,null);
        TextView contentTv = view.findViewById(R.id.dialog_content_tv);
        contentTv.setText(StringUtils.isEmpty(contentText)?"":contentText);
        Button ok = view.findViewById(R.id.dialog_ok);
        Button cancel = view.findViewById(R.id.dialog_cancel);
        ok.setVisibility(View.VISIBLE);
        ok.setText(StringUtils.isEmpty(okText)?"OK":okText);

        cancel.setOnClickListener((v)->{
            temp.dismiss();
        });

        ok.setOnClickListener((v)->{
            temp.dismiss();
            callback.onConfirm();
        });
        temp.setContentView(view);
        Window dialogWindow = temp.getWindow();
        dialogWindow.setGravity(Gravity.CENTER );
        dialogWindow.setWindowAnimations(R.style.mystyle);
        // Only outside touches are blocked; back press still closes the dialog, and no callback
        // runs then.
        temp.setCanceledOnTouchOutside(false);
    }

    public void show(){
        // Calls show() only when the dialog is not already on screen.
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    public interface ConfirmCallback{
        public void onConfirm() ;
    }
}
