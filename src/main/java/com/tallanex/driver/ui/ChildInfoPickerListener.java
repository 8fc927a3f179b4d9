package com.tallanex.driver.ui;

import android.view.View;

/**
 * Copies the picker's selected date into birthdayTv and closes the birthday dialog.
 */
class ChildInfoPickerListener implements View.OnClickListener {
    final ChildInfoActivity childInfoActivity;

    ChildInfoPickerListener(ChildInfoActivity childInfoActivity) {
        this.childInfoActivity = childInfoActivity;
    }

    @Override
    public void onClick(View v) {
        String id = childInfoActivity.wheelView.getDate();
        childInfoActivity.birthdayTv.setText(id);
        childInfoActivity.birthdayDialog.dismiss();
    }
}
