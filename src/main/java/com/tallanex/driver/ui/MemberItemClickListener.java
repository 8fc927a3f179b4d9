package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.MembersModel;

/**
 * Item clicks in the member picker: records the tapped member and redraws the list so only that
 * row shows as selected.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {

    final SelectMemberActivity activity;

    MemberItemClickListener(SelectMemberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The member is read from the row view's tag, so the adapter must have stored it under
        // this layout id.
        activity.selectedMember = (MembersModel) view.getTag(R.layout.layout_addmember_child_item);
        activity.memberAdapter.updateMembers(activity.members, position);
        activity.memberAdapter.notifyDataSetChanged();
    }
}
