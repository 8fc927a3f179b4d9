/*
 * Adds one draggable station marker to the activity's AMap map at a fixed position, drawn from the
 * station background drawable. As a Runnable it can be posted to run later, and it reads
 * activity.aMap only when it runs.
 */
package com.tallanex.driver.ui.route;

import android.graphics.BitmapFactory;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tallanex.driver.R;

class StationMarkerTask implements Runnable {
    final LatLng position;

    StationMarkerTask(ApplyRouteActivity activity, LatLng position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        // The drawable is decoded again on every run, so each marker gets its own bitmap.
        activity.aMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.img_map_station_bg)))
                .draggable(true)
                .period(50));
    }

    final ApplyRouteActivity activity;
}
