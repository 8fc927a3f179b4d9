/*
 * Opens the detail screen for a tapped station row, passing that station's sbgId and sblsId.
 */
package com.tallanex.driver.fragment.bus;

import android.view.View;
import android.widget.AdapterView;

import com.tallanex.driver.R;
import com.tallanex.driver.model.bus.StationModel;
import com.tallanex.driver.ui.bus.StationDetailActivity;

class StationItemClickListener implements AdapterView.OnItemClickListener {

    private final BusStationFragment fragment;

    StationItemClickListener(BusStationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The StationModel is read from a view tag keyed by the item layout's id, so the row must
        // carry a tag under that key.
        StationModel station = (StationModel) view.getTag(R.layout.layout_station_item);
        StationDetailActivity.start(fragment.getActivity(), station.sbgId, station.sblsId);
    }
}
