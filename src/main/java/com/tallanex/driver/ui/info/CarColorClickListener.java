/*
 * Copies the tapped color string from the given list into the activity's car-color text view and
 * closes the color dialog.
 */
package com.tallanex.driver.ui.info;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CarColorClickListener implements AdapterView.OnItemClickListener {
    final DriverAuthActivity activity;
    final List colorList;

    CarColorClickListener(DriverAuthActivity activity, List colorList) {
        this.activity = activity;
        this.colorList = colorList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes colorList directly, so the list must match the order of the adapter
        // being shown, and each element must be a CharSequence or the cast throws.
        activity.carColorlTv.setText((CharSequence) colorList.get(position));
        activity.carColorDialog.dismiss();
    }
}
