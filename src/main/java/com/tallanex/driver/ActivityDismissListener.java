/*
 * Touch listener that dismisses the given dialog on touch; BaseActivity attaches it to the close
 * button of its loading dialog.
 */
package com.tallanex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class ActivityDismissListener implements View.OnTouchListener {

    final Dialog dialog;
    final BaseActivity activity;


    ActivityDismissListener(BaseActivity activity, Dialog mDialog) {
        this.activity = activity;
        dialog = mDialog;
    }


    @SuppressLint("ClickableViewAccessibility")

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs after the dismiss.
        return false;
    }
}
