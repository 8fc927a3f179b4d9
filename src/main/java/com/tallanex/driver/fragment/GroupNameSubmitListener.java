/*
 * Click handler that reads a group name from an input field and, when it is non-empty, asks the
 * fragment's presenter to rename the group, then shows a loading dialog.
 */
package com.tallanex.driver.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tallanex.driver.R;

class GroupNameSubmitListener implements View.OnClickListener{

    private final ShuttleGroupFragment fragment;
    private final EditText nameInput;

    GroupNameSubmitListener(ShuttleGroupFragment fragment1, EditText name) {
        fragment = fragment1;
        nameInput = name;
    }
    @Override
    public void onClick(View v) {
        // The name is stored on the fragment before it is checked, so an empty entry still
        // overwrites groupName.
        fragment.groupName = nameInput.getText().toString();
        if(TextUtils.isEmpty(fragment.groupName))
        {
            fragment.showCustomToast(fragment.getString(R.string.fragment_gruop_name_not_null));
            return;
        }
        this.fragment.modifyNamePresenter.renameGroup(this.fragment.groupName, this.fragment.groupId);
        this.fragment.showLoadingDialog(fragment.getString(R.string.submit_data_prompt),false);
    }
}
