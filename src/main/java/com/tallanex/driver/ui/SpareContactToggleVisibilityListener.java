/*
 * Shows or hides a spare contact's choice list on each click by switching the LinearLayout held in
 * the clicked view's tag between visible and gone.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.LinearLayout;

class SpareContactToggleVisibilityListener implements View.OnClickListener {

    final SparecontactsEditActivity activity;

    SpareContactToggleVisibilityListener(SparecontactsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinearLayout selectLayout = (LinearLayout) v.getTag();

        // Any state other than visible, including invisible, becomes visible.
        if (selectLayout.getVisibility() == View.VISIBLE) {
            selectLayout.setVisibility(View.GONE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
        }
    }
}
