/*
 * Deferred task that puts a draggable marker on the fragment's AMap at the given position, with
 * the given view rendered as its icon, and records it as the fragment's selfMarker.
 */
package com.tallanex.driver.fragment;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

class MarkerAddRunnable implements Runnable {
    private final FoundFragment fragment;
    private final LatLng position;
    private final View view;

    MarkerAddRunnable(FoundFragment fragment, LatLng position, View view) {
        this.fragment = fragment;
        this.position = position;
        this.view = view;
    }

    @Override
    public void run() {
        // Each run replaces the selfMarker reference with the newly added marker.
        fragment.selfMarker = fragment.aMap.addMarker(new MarkerOptions().position(
                position).icon(BitmapDescriptorFactory.fromView(
                view)).draggable(true).period(50));
    }
}
