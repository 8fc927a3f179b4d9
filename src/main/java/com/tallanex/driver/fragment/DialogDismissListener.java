/*
 * Click handler that closes the hosting FoundFragment's schoolDialog whenever the attached view is
 * tapped.
 */
package com.tallanex.driver.fragment;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    private final FoundFragment fragment;

    DialogDismissListener(FoundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.schoolDialog.dismiss();
    }
}
