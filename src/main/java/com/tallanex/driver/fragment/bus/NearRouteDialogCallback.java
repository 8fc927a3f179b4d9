/*
 * Privacy dialog listener whose constructor ignores the fragment and whose confirm does nothing.
 */
package com.tallanex.driver.fragment.bus;

import com.tallanex.driver.dialog.PrivacyDialog;

class NearRouteDialogCallback implements PrivacyDialog.PrivacyListener {

    NearRouteDialogCallback(NearRouteFragment fragment) {
    }

    @Override
    public void onConfirm() {

    }
}
