package com.tallanex.driver.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;

/**
 * A row tagged 1 opens the invite screen; any other row opens the manage dialog for that member.
 */
class MemberItemClickListener2 implements AdapterView.OnItemClickListener {

    final MemberManageActivity activity;

    MemberItemClickListener2(MemberManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model comes from the row tag and is not checked for null before tag is read.
        MembersModel memberModel = (MembersModel) view.getTag(R.layout.layout_chat_item);

        if (memberModel.tag == 1) {
            Intent intent = new Intent(activity, AddMemberActivity.class);
            String value;
            // The static from value picks the invite flow, and it must be non-null.
            if (MemberManageActivity.from.equals("shuttle")) {
                value = "invite_carpool_friend";
            } else {
                value = "invite_friend";
            }
            // These extra keys must match what AddMemberActivity reads.
            intent.putExtra("activity_tag", value);
            intent.putExtra("groupid", activity.groupId);

            activity.startActivity(intent);
        } else {
            MemberManageActivity.showManageDialog(activity, memberModel);
        }
    }
}
