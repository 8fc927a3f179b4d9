/*
 * Submits the members picked on the add-member screen. It joins the pending ids into one
 * comma-separated string and stops with a prompt if none are picked. Otherwise it routes the
 * string to one of four presenters chosen by the screen's tag and shows a loading dialog while the
 * request runs.
 */
package com.tallanex.driver.ui;

import android.text.TextUtils;
import android.view.View;

import com.tallanex.driver.R;

import support.StringUtils;

class AddMemberSubmitClickListener implements View.OnClickListener {

    final AddMemberActivity activity;

    AddMemberSubmitClickListener(AddMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String uids = "";

        // Example: pending ids a, b and c give "a,b,c"; a single id is used alone, with no comma.
        for (int i = 0; i < activity.pendingIds.size(); i++) {
            if (i == 0) {
                uids = activity.pendingIds.get(i);
            } else {
                uids = uids + "," + activity.pendingIds.get(i);
            }
        }

        if (TextUtils.isEmpty(uids)) {
            StringUtils.showMessage(activity, activity.getString(R.string.addmember_select_friends));
            return;
        }

        if (activity.activityTag.equals("invite_friend")) {
            activity.createGroupPresenter.addGroupFriend(activity.groupId, uids);
        } else if (activity.activityTag.equals("create_carpool_group")) {
            activity.groupPresenter.getGroupDetail(uids);
        } else if (activity.activityTag.equals("invite_carpool_friend")) {
            activity.sendPresenter.removeFriend(activity.groupId, uids);
        } else {
            activity.invitePresenter.getGroupInfo(uids);
        }

        // The empty case has already returned, so the loading dialog appears only after a request
        // has been sent.
        activity.showLoadingDialog(activity.getString(R.string.submit_data_prompt), false);
    }
}
