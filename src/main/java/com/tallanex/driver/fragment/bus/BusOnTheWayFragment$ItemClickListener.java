/*
 * Handles clicks on the stop list of the bus journey fragment: the constructor keeps nothing from
 * the fragment it receives, and onItemClick has an empty body.
 */
package com.tallanex.driver.fragment.bus;

import android.view.View;
import android.widget.AdapterView;

class BusOnTheWayFragment$ItemClickListener implements AdapterView.OnItemClickListener {
    BusOnTheWayFragment$ItemClickListener(BusOnTheWayFragment fragment) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
}
