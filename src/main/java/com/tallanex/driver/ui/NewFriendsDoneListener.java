/*
 * Done button for NewFriendsActivity. When the activity's from value is exactly "welcome",
 * MainActivity is started first; in every case the activity then finishes.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;

import com.tallanex.driver.MainActivity;

import support.StringUtils;

class NewFriendsDoneListener implements View.OnClickListener {
    final NewFriendsActivity newFriendsActivity;

    NewFriendsDoneListener(NewFriendsActivity newFriendsActivity) {
        this.newFriendsActivity=newFriendsActivity;
    }

    @Override
    public void onClick(View v) {
        // 判断传递的值，生成跳转的intent，然后跳转
        if (StringUtils.isNotEmpty(newFriendsActivity.from)&&"welcome".equals(newFriendsActivity.from)) {
            // A null or empty from skips this branch, so the activity only closes.
            Intent intent = new Intent(newFriendsActivity, MainActivity.class);
            newFriendsActivity.startActivity(intent);
        }
        // 销毁当前
        newFriendsActivity.finish();
    }
}
