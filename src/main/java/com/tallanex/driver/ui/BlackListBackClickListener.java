/*
 * Back-button handler for the black list screen: a click finishes the held activity.
 */
package com.tallanex.driver.ui;

import android.view.View;

class BlackListBackClickListener implements View.OnClickListener {

    final BlackListActivity activity;

    BlackListBackClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
