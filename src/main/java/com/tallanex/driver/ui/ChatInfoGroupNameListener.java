package com.tallanex.driver.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallanex.driver.R;

/**
 * Reads the new group name from nameInput when clicked and submits it through the group rename
 * request.
 */
class ChatInfoGroupNameListener implements View.OnClickListener {
    final ChatInfoActivity chatInfoActivity;
    final EditText nameInput;

    ChatInfoGroupNameListener(ChatInfoActivity chatInfoActivity, EditText nameInput) {
        this.chatInfoActivity = chatInfoActivity;
        this.nameInput = nameInput;
    }

    @Override
    public void onClick(View v) {
        {
            // 设置群名称
            chatInfoActivity.groupName = nameInput.getText().toString();
            // Empty text only shows a toast and sends nothing. The empty value is still stored in
            // groupName, because it is assigned before this check.
            if (TextUtils.isEmpty(chatInfoActivity.groupName)) {
                chatInfoActivity.showCustomToast(chatInfoActivity.getString(R.string.fragment_gruop_name_not_null));
            } else {
                //数据处理
                chatInfoActivity.groupRenameRequest.renameGroup(chatInfoActivity.groupName,
                        chatInfoActivity.groupId);
                // The loading dialog is passed false and opens after the request is sent. Whatever
                // handles the request's result is left to close it.
                chatInfoActivity.showLoadingDialog(chatInfoActivity.getString(R.string.submit_data_prompt), false);
            }
        }
    }
}
