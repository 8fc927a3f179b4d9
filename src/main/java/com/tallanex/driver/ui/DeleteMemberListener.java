package com.tallanex.driver.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.model.MembersModel;

/**
 * Asks for confirmation, then removes the member; the rule used depends on the group type.
 */
class DeleteMemberListener implements View.OnClickListener {

    final MemberManageActivity activity;
    final MembersModel member;

    DeleteMemberListener(MemberManageActivity activity, MembersModel member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public void onClick(View v) {

        new TwoButtonDialog(activity, "", activity.getString(R.string.common_dialog_confirm),
                activity.getString(R.string.member_manage_admin_delete_user_prompt), false,
                new TwoButtonDialog.ButtonCallback() {
                    @Override
                    public void onConfirm() {

                        // In a bus group, the logged-in parent cannot remove themselves; a centred
                        // custom toast says so.
                        if ("busGroup".equals(MemberManageActivity.from)) {
                            // loginModel, parentModel and its uid must all be non-null here.
                            if (BaseApplication.getInstance().getLoginModel().parentModel.uid.equals(member.uid)) {
                                Activity context = activity;
                                String message = context.getString(R.string.member_manage_admin_not_quit);
                                // context is the activity, so it is never null at this point.
                                if (context != null) {
                                    View toastView = LayoutInflater.from(context).inflate(R.layout.layout_general_nobtn_dialog, null);
                                    ((TextView) toastView.findViewById(R.id.detector_dialog_content_tv)).setText(message);
                                    Toast toast = new Toast(context);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(toastView);
                                    toast.show();
                                }
                            } else {
                                activity.busGroupService.submitTarget(activity.groupId, member.uid);
                            }
                        } else {
                            // When members.size() - 1 is 2, for example 3 entries, removing asks
                            // for a second confirmation first.
                            if (activity.members != null && (activity.members.size() - 1) == 2) {
                                new TwoButtonDialog(activity, "", "", activity.getString(R.string.member_manage_admin_delete), false, new TwoButtonDialog.ButtonCallback() {
                                    @Override
                                    public void onConfirm() {
                                        activity.adminService.inviteMember(member.uid, activity.groupId);

                                        activity.showLoadingDialog(activity.getString(R.string.member_manage_admin_delete_user), false);
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                }).show();
                            } else {
                                // Otherwise the member is removed at once, followed by a loading
                                // dialog.
                                activity.adminService.inviteMember(member.uid, activity.groupId);

                                activity.showLoadingDialog(activity.getString(R.string.member_manage_admin_delete_user), false);
                            }
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                }).show();

        // The manage dialog closes right away, whatever the user answers.
        activity.dialog3.dismiss();
    }
}
