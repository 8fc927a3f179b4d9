/*
 * Closes the StationInfoActivity it was built with each time the view it is attached to is
 * clicked.
 */
package com.tallanex.driver.ui.bus;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final StationInfoActivity activity;

    BackClickListener(StationInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
