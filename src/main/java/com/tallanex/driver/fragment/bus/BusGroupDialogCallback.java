/*
 * Handles the pay dialog shown from the group fragment. Confirming opens the pay screen.
 * Cancelling opens the group chat through the IM SDK, but only when the group info's sbgAvailable
 * value equals 1.
 */
package com.tallanex.driver.fragment.bus;

import android.content.Intent;

import com.tallanex.driver.dialog.PayDialog;
import com.tallanex.driver.ui.pay.PayActivity;

import io.rong.imkit.RongIM;

class BusGroupDialogCallback implements PayDialog.PayCallback {
    final BusGroupFragment fragment;

    @Override
    public void onConfirm() {
        Intent i = new Intent(fragment.getActivity(), PayActivity.class);
        fragment.startActivity(i);
    }

    @Override
    public void cancel() {
        if (fragment.groupInfo.sbgAvailable.intValue() == 1) {
            RongIM.getInstance().startGroupChat(fragment.getActivity(), fragment.groupId, fragment.groupName);
        } else {
            fragment.groupInfo.sbgAvailable.intValue();
        }
    }

    BusGroupDialogCallback(BusGroupFragment fragment) {
        this.fragment = fragment;
    }
}
