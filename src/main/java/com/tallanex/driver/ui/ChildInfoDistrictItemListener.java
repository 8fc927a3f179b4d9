/*
 * Applies a school chosen from ChildInfoActivity's inline list. The tapped row's DistrictsModel
 * supplies both the name shown in schoolTv and the schoolId.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.DistrictsModel;

class ChildInfoDistrictItemListener implements AdapterView.OnItemClickListener {
    final ChildInfoActivity childInfoActivity;

    ChildInfoDistrictItemListener(ChildInfoActivity childInfoActivity) {
        this.childInfoActivity = childInfoActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The model comes from the row's tag under the grade item layout id, so the adapter must
        // tag rows with that same key.
        DistrictsModel datum = (DistrictsModel) view.getTag(R.layout.layout_grade_item);
        childInfoActivity.schoolTv.setText(datum.name);
        childInfoActivity.schoolId = datum.id;
        // The shown name and schoolId are set together, and then the inline list is hidden.
        childInfoActivity.schoolListView.setVisibility(View.GONE);
    }
}
