/*
 * Opens the payment screen from the route fragment's buy button, using the fragment's current
 * activity.
 */
package com.tallanex.driver.fragment.bus;

import android.view.View;

import com.tallanex.driver.ui.pay.PayActivity;

class PayClickListener implements View.OnClickListener {
    private final BusStationFragment fragment;

    PayClickListener(BusStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PayActivity.start(fragment.getActivity());
    }
}
