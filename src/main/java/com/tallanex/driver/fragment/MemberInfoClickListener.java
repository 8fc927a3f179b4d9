/*
 * Click handler that opens InfoActivity for one member, passing that member's uid under the key
 * check_uid.
 */
package com.tallanex.driver.fragment;

import android.content.Intent;
import android.view.View;

import com.tallanex.driver.model.MembersModel;
import com.tallanex.driver.ui.InfoActivity;

class MemberInfoClickListener implements View.OnClickListener{
    private final FoundFragment fragment;
    private final MembersModel member;

    MemberInfoClickListener(FoundFragment fragment, MembersModel member) {
        this.fragment = fragment;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The context comes from the fragment at click time, so the fragment must be attached to
        // an activity when the click happens.
        Intent intent = new Intent(fragment.getActivity(), InfoActivity.class);
        intent.putExtra("check_uid", member.uid);
        fragment.startActivity(intent);
    }
}
