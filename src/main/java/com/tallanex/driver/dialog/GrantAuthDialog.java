/*
 * Builds a centered authorization dialog with a text body and agree and cancel image buttons. The
 * constructor sets the body from a string resource, attaches GrantAuthAgreeClickListener and
 * GrantAuthCancelClickListener, and sizes the window, but leaves showing to show(). Those
 * listeners reach back into the package-private dialog and callback fields, dismissing first and
 * then calling onConfirm or cancel. The context must be an Activity because it is cast to read the
 * display.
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

import com.tallanex.driver.R;
import com.tallanex.driver.view.MyTextView;

import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class GrantAuthDialog{
    private Context context;
    // Package-private so the two click listeners can dismiss it and reach the callback.
    Dialog dialog;
    GrantAuthCallback callback;
    public GrantAuthDialog(Context context,GrantAuthCallback callback){
        this.context = context;
        this.callback = callback;
        if(dialog==null){
            dialog = new Dialog(context,R.style.CustomDialog);
        }
        Dialog d = dialog;
        View view = DialogUtils.inflate(R.layout.layout_grant_auth_dialog,null);
        Display display =((Activity)this.context).getWindowManager().getDefaultDisplay();
        ImageView cancel = view.findViewById(R.id.grant_auth_cancel_iv);
        ImageView agree = view.findViewById(R.id.grant_auth_agree_iv);
        MyTextView content = view.findViewById(R.id.grant_auth_content_tv);
        String sbContent = DialogUtils.newBuilder("\u3000\u3000").append(this.context.getString(R.string.grant_auth_content)).toString();
        content.setText(sbContent);
        cancel.setOnClickListener(new GrantAuthCancelClickListener(this));

        agree.setOnClickListener(new GrantAuthAgreeClickListener(this));
        d.setContentView(view);
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.CENTER );
        dialogWindow.setWindowAnimations(R.style.mystyle);
        d.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The window takes 81% of the display width, truncated: a 1080-pixel display gives 874.
        p.width = (int)(display.getWidth() * 0.81);
        dialogWindow.setAttributes(p);
    }

    public void show(){
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }

    public interface GrantAuthCallback {
        void onConfirm() ;
        void cancel();
    }



}
