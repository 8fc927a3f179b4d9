/*
 * Shows a payment confirmation dialog with a prompt that includes an amount, plus OK and cancel
 * image buttons. The constructor formats the prompt string resource with the amount and colors a
 * fixed run of it red. It wires both buttons to dismiss and then call PayCallback, and sizes the
 * window to 90% of display width; show() displays it. Back press is left enabled and closes the
 * dialog without calling either callback.
 */
package com.tallanex.driver.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallanex.driver.R;

import shared.ui.view.util.DialogUtils;

@SuppressLint({"ClickableViewAccessibility", "InflateParams"})
public class PayDialog{
    private Context context;
    Dialog dialog;
    private String amount;
    PayCallback callback;

    public PayDialog(Context context,PayCallback callback,String amount){
        this.context = context;
        this.callback = callback;
        this.amount = amount;
        if(dialog==null){
            dialog = new Dialog(context,R.style.CustomDialog);
        }
        Dialog d = dialog;
        View view = DialogUtils.inflate(R.layout.layout_pay_dialog,null);
        Display display =((Activity)this.context).getWindowManager().getDefaultDisplay();
        ImageView ok = view.findViewById(R.id.pay_dialog_ok);
        ImageView cancel = view.findViewById(R.id.pay_dialog_cancel);
        TextView endPrompt = view.findViewById(R.id.pay_dialog_end_prompt);

        // The amount fills the resource's format argument, so the final text length depends on it.
        String promptText = context.getString(R.string.pay_dialog_end_prompt,amount);
        SpannableString spannableString = new SpannableString(promptText);
        // Characters 15 to 24 turn red (end index 25 is exclusive, so 10 characters); these are
        // fixed offsets, so the formatted prompt must be at least 25 characters long or setSpan
        // throws.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED),15,25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        endPrompt.setText(spannableString);

        cancel.setOnClickListener((v)->{
            d.dismiss();
            callback.cancel();
        });

        // The dialog is dismissed before onConfirm runs, so the callback may open another dialog
        // without this one still in front.
        ok.setOnClickListener((v)->{
            d.dismiss();
            callback.onConfirm();
        });
        d.setContentView(view);
        Window dialogWindow = d.getWindow();
        dialogWindow.setGravity(Gravity.CENTER );
        dialogWindow.setWindowAnimations(R.style.mystyle);
        d.setCanceledOnTouchOutside(false);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // A 1080-pixel-wide display gives 972.
        p.width = (int)(display.getWidth() * 0.9);
        dialogWindow.setAttributes(p);
    }

    public void show(){
        if(dialog!=null&&!dialog.isShowing()){
            dialog.show();
        }
    }
    public interface PayCallback{
        public void onConfirm() ;
        public void cancel();
    }
}
