/*
 * Opens a Rong IM group chat when a row of the group chat list is tapped, reading the row's model
 * from the view tag stored under the item layout id.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.GroupChatModel;

import io.rong.imkit.RongIM;

class GroupChatItemClickListener implements AdapterView.OnItemClickListener {

    final GroupChatActivity activity;

    GroupChatItemClickListener(GroupChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupChatModel groupChatModel = (GroupChatModel) view.getTag(R.layout.layout_groupchat_item);

        // Rows with no tagged model or with a null id are ignored; only the id is checked, not the
        // name.
        if (groupChatModel != null && groupChatModel.id != null) {
            RongIM.getInstance().startGroupChat(activity, groupChatModel.id, groupChatModel.name);
        }
    }
}
