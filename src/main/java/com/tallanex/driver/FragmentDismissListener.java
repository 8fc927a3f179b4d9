/*
 * Touch listener that dismisses its dialog on touch; BaseFragment uses it for the loading dialog's
 * close button, and the fragment argument is not stored.
 */
package com.tallanex.driver;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class FragmentDismissListener implements View.OnTouchListener {

    final Dialog dialog;


    FragmentDismissListener(BaseFragment baseFragment, Dialog mDialog) {
        dialog = mDialog;
    }


    @SuppressLint("ClickableViewAccessibility")

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        // Returning false lets the button's own touch handling continue.
        return false;
    }
}
