/*
 * Handles taps on the group info member grid. An item tagged 1 opens AddMemberActivity to invite
 * into this group, with its groupId passed along. Any other item opens InfoActivity for the member
 * at the same position in groupInfo.list.
 */
package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;

class ChatInfoItemClickListener implements AdapterView.OnItemClickListener {
    final ChatInfoActivity chatInfoActivity;

    ChatInfoItemClickListener(ChatInfoActivity chatInfoActivity) {
        this.chatInfoActivity = chatInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model is read from the row view's tag under the item layout id, so the adapter must
        // have set that tag. A tag value of 1 selects the add-member path.
        MembersModel tagInfo = (MembersModel) view.getTag(R.layout.layout_chat_item);
        Intent intent;
        if (tagInfo.tag==1) {
            // 跳转到添加成员页面
            intent = new Intent(chatInfoActivity, AddMemberActivity.class);
            intent.putExtra("activity_tag", "invite_friend");
            intent.putExtra("groupid", chatInfoActivity.groupId);
        } else {
            // 成员列表或uid为空时不跳转
            if(chatInfoActivity.groupInfo.list==null||chatInfoActivity.groupInfo.list.get(position).uid==null){
                return;
            }
            // 将id传递过去，方便查询
            intent = new Intent(chatInfoActivity, InfoActivity.class);
            // position indexes groupInfo.list directly, so the grid's item order must match that
            // list.
            intent.putExtra("check_uid", chatInfoActivity.groupInfo.list.get(position).uid);
        }
        // 开始跳转
        chatInfoActivity.startActivity(intent);
    }
}
