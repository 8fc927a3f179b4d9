package com.tallanex.driver.ui;

import android.view.View;

import com.tallanex.driver.R;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.MembersModel;

/**
 * Asks for confirmation, then transfers group admin to the chosen member.
 */
class ChangeAdminListener implements View.OnClickListener {

    final MemberManageActivity activity;
    final MembersModel member;

    ChangeAdminListener(MemberManageActivity activity, MembersModel member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        new TwoButtonDialog(activity, "", activity.getString(R.string.common_dialog_confirm),
                activity.getString(R.string.member_manage_admin_transfer_prompt), false,
                new TwoButtonDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog shows only after the transfer request is sent.
                        activity.groupService.removeGroupMember(activity.groupId, member.uid);

                        activity.showLoadingDialog(activity.getString(R.string.submit_data_prompt), false);
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();

        // The manage dialog closes at once, before the confirm dialog is answered.
        activity.dialog3.dismiss();
    }
}
