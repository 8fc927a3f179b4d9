/*
 * Dialog button listener for UploadAvatarActivity that dismisses the dialog it was pressed in,
 * whichever button index arrives.
 */
package com.tallanex.driver.ui;

import android.content.DialogInterface;

class UploadAvatarCancelListener implements DialogInterface.OnClickListener {
    final UploadAvatarActivity uploadAvatarActivity;

    UploadAvatarCancelListener(UploadAvatarActivity uploadAvatarActivity) {
        this.uploadAvatarActivity = uploadAvatarActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
