package com.tallanex.driver.ui;

import android.widget.Toast;

import com.tallanex.driver.R;

import io.rong.imlib.RongIMClient;

/**
 * Reports the outcome of clearing messages to ChatInfoActivity.
 */
class ClearMessageCallback extends RongIMClient.ResultCallback {
    final ChatInfoActivity chatInfoActivity;

    ClearMessageCallback(ChatInfoActivity chatInfoActivity) {
        this.chatInfoActivity = chatInfoActivity;
    }

    @Override
    public void onSuccess(Object o) {
        // The result is cast to Boolean and checked. The success toast shows only when it is
        // true.
        Boolean success = (Boolean) o;
        if (Boolean.TRUE.equals(success)) {
            Toast.makeText(chatInfoActivity, chatInfoActivity.getString(R.string.fragment_bus_gruop_clear_message_sucess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Errors are ignored, so the user gets no feedback when clearing fails.
     */
    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {

    }
}
