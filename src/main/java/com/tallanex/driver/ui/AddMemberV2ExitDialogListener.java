/*
 * When the exit dialog is confirmed, leaves the second add-member screen for either the group chat
 * screen or the main screen, chosen by the request code passed in.
 */
package com.tallanex.driver.ui;

import android.content.Intent;

import com.tallanex.driver.MainActivity;
import com.tallanex.driver.dialog.TwoButtonDialog;

class AddMemberV2ExitDialogListener implements TwoButtonDialog.ButtonCallback {

    final AddMemberV2Activity activity;
    final int requestCode;

    AddMemberV2ExitDialogListener(AddMemberV2Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onConfirm() {
        Intent intent;
        // Request code 1 opens GroupChatActivity on top of the current task; any other value, such
        // as 0, goes to MainActivity.
        if (requestCode == 1) {
            intent = new Intent(activity, GroupChatActivity.class);
        } else {
            intent = new Intent(activity, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing back stack, so MainActivity
            // becomes the root of a fresh task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void cancel() {

    }
}
