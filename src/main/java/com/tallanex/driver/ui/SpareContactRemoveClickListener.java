/*
 * Removes one contact row from the spare-contact editor: the clicked view's tag must hold the row
 * view, which is then taken out of contactLayout.
 */
package com.tallanex.driver.ui;

import android.view.View;

class SpareContactRemoveClickListener implements View.OnClickListener {

    final SparecontactsEditActivity activity;

    SpareContactRemoveClickListener(SparecontactsEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        View view = (View) v.getTag();
        activity.contactLayout.removeView(view);
    }
}
