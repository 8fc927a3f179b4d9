/*
 * Click handler for a member entry that routes by who the member is: the current user opens the
 * new-friends screen, while any other user gets a greeting screen or a private chat, chosen by
 * their is_greet code.
 */
package com.tallanex.driver.fragment;

import android.content.Intent;
import android.view.View;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.ui.GreetActivity;
import com.tallanex.driver.ui.NewFriendsActivity;

import io.rong.imkit.RongIM;

class MemberActionClickListener implements View.OnClickListener{

    private final FoundFragment fragment;
    private final MembersModel member;

    MemberActionClickListener(FoundFragment fragment, MembersModel member) {
        this.fragment = fragment;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The stored user id, member.count and member.is_greet must be non-null, or these equals
        // calls throw.
        if (BaseApplication.getInstance().getUserPrefs().getUserId()
                .equals(member.uid))//是自己，点击跳转新的朋友界面
        {
            if (member.count.equals("0"))//数量为0，表示没有新的朋友，无法点击
                return;
            intent = new Intent(fragment.getActivity(), NewFriendsActivity.class);
        } else//非自己，-1和0为打招呼，1和2为私聊
        {
            if (member.is_greet.equals("-2"))//-2无法聊天
                return;
            // Codes other than -2, -1, 0, 1 and 2 reach the final else and do nothing.
            if (member.is_greet.equals("-1") ||
                    member.is_greet.equals("0")) {
                intent = new Intent(fragment.getActivity(), GreetActivity.class);
                intent.putExtra("name", member.child_name);//对方孩子名
                intent.putExtra("photo", member.photo);//对方头像
                intent.putExtra("uid", member.uid);//对方用户id
            } else if (member.is_greet.equals("1") ||
                    member.is_greet.equals("2")) {
                // Returns at once because RongIM opens the chat itself and intent is still null
                // here.
                RongIM.getInstance().startPrivateChat(fragment.getActivity(), member.uid, member.child_name);//进入聊天界面
                return;
            } else {
                return;
            }
        }
        fragment.startActivity(intent);
    }
}
