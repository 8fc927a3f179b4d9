/*
 * Adds one draggable marker at a given position to the activity's AMap map, drawing the supplied
 * View into a bitmap for its icon. As a Runnable it can be posted, so the view is drawn only when
 * the task runs.
 */
package com.tallanex.driver.ui.route;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class ViewMarkerTask implements Runnable {
    final View view;
    final LatLng position;

    ViewMarkerTask(ApplyRouteActivity activity, LatLng position, View view) {
        this.activity = activity;
        this.position = position;
        this.view = view;
    }

    @Override
    public void run() {
        activity.aMap.addMarker(new MarkerOptions()
                .position(position)
                .icon(BitmapDescriptorFactory.fromView(view))
                .draggable(true)
                .period(50));
    }

    final ApplyRouteActivity activity;
}
