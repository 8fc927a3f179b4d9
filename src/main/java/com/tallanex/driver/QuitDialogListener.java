package com.tallanex.driver;

import android.content.DialogInterface;

/**
 * Handler for exit dialog buttons. Any button wired to it exits the app, whatever index i is.
 */
class QuitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.exitApp(activity);
    }

    QuitDialogListener(MainActivity activity) {
        this.activity = activity;
    }

}
