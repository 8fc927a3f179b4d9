package com.tallanex.driver.ui;

import android.view.View;

/**
 * Copies the picker's selected text into pickerText and closes the picker dialog.
 */
class ChildInfoPickerListener implements View.OnClickListener {
    final ChildInfoActivity childInfoActivity;

    ChildInfoPickerListener(ChildInfoActivity childInfoActivity) {
        this.childInfoActivity = childInfoActivity;
    }

    @Override
    public void onClick(View v) {
        String id = childInfoActivity.picker.getSelectedText();
        childInfoActivity.pickerText.setText(id);
        childInfoActivity.pickerDialog.dismiss();
    }
}
