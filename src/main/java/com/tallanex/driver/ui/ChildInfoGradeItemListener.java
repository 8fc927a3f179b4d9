/*
 * Applies a grade picked in gradeDialog. The row's GradeModel, read from the view tag, fills
 * tvGrade and gradeId, and then the dialog is dismissed.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.GradeModel;

class ChildInfoGradeItemListener implements AdapterView.OnItemClickListener {
    final ChildInfoActivity childInfoActivity;

    ChildInfoGradeItemListener(ChildInfoActivity childInfoActivity) {
        this.childInfoActivity = childInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GradeModel datum = (GradeModel) view.getTag(R.layout.layout_grade_item);
        childInfoActivity.tvGrade.setText(datum.getName());
        childInfoActivity.gradeId = datum.getId();
        // Dismissing comes last, so the choice is already stored by the time the dialog closes.
        childInfoActivity.gradeDialog.dismiss();
    }
}
