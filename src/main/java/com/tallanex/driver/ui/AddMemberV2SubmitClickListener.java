/*
 * Starts a chat with the friends chosen on the second add-member screen by joining selectedIds
 * into a comma-separated string and submitting it together with the current user's id.
 */
package com.tallanex.driver.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tallanex.driver.BaseApplication;

class AddMemberV2SubmitClickListener implements View.OnClickListener {

    final AddMemberV2Activity activity;

    AddMemberV2SubmitClickListener(AddMemberV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String uids = "";

        for (int i = 0; i < activity.selectedIds.size(); i++) {
            if (i == 0) {
                uids = activity.selectedIds.get(i);
            } else {
                uids = uids + "," + activity.selectedIds.get(i);
            }
        }

        // With nothing selected, a toast is shown and neither a request nor a loading dialog
        // follows.
        if (TextUtils.isEmpty(uids)) {
            Toast.makeText(activity, "请选择朋友", Toast.LENGTH_SHORT).show();
            return;
        }

        // The user id is read from the application's user preferences at click time.
        activity.groupPresenter.submitUids(BaseApplication.getInstance().getUserPrefs().getUserId(), uids);

        activity.showLoadingDialog("发起聊一聊。。。", false);
    }
}
