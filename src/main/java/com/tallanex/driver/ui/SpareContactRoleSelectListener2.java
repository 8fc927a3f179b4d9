/*
 * Writes its own fixed role label into the TextView from the clicked view's plain tag, then hides
 * the choice LinearLayout stored under contact_select_layout.
 */
package com.tallanex.driver.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallanex.driver.R;

class SpareContactRoleSelectListener2 implements View.OnClickListener {

    final SparecontactsEditActivity activity;

    SpareContactRoleSelectListener2(SparecontactsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ((TextView) v.getTag()).setText("爸爸");

        ((LinearLayout) v.getTag(R.id.contact_select_layout)).setVisibility(View.GONE);
    }
}
