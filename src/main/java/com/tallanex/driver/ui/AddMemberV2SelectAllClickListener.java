/*
 * Toggles select-all on the second add-member screen. The activity's selectAll flag decides
 * whether every user is cleared or marked. The matching icon is set, selectedIds is updated, and
 * then the adapter and the activity's buildSelectedIds are refreshed.
 */
package com.tallanex.driver.ui;

import android.view.View;

import com.tallanex.driver.R;

class AddMemberV2SelectAllClickListener implements View.OnClickListener {

    final AddMemberV2Activity activity;

    AddMemberV2SelectAllClickListener(AddMemberV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no adapter or an empty list nothing happens, so the flag and icon change only when
        // there are rows.
        if (activity.adapter != null && activity.adapter.getCount() > 0) {
            if (activity.selectAll) {
                activity.selectAllImg.setBackgroundResource(R.drawable.img_addmember_select_normal);
                activity.selectAll = false;
                for (int i = 0; i < activity.users.size(); i++) {
                    activity.users.get(i).isSelected = false;
                }
                activity.selectedIds.clear();
            } else {
                activity.selectAllImg.setBackgroundResource(R.drawable.img_addmember_select_pressed);
                activity.selectAll = true;
                for (int i = 0; i < activity.users.size(); i++) {
                    activity.users.get(i).isSelected = true;
                    // Each uid is appended to selectedIds as its user is marked.
                    activity.selectedIds.add(activity.users.get(i).uid);
                }
            }

            activity.adapter.notifyDataSetChanged();

            // buildSelectedIds runs after the flags and selectedIds have been updated, so it sees
            // the new selection.
            activity.buildSelectedIds();
        }
    }
}
