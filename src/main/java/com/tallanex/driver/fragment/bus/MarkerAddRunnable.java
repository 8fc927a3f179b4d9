/*
 * Places the bus marker on the fragment's map from a coordinate pair given as strings, then
 * centres the camera on that point.
 */
package com.tallanex.driver.fragment.bus;

import android.graphics.BitmapFactory;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;

class MarkerAddRunnable implements Runnable {
    final BusOnTheWayFragment fragment;
    final String[] coords;

    @Override
    public void run() {
        // coords holds longitude at index 0 and latitude at index 1, so they are swapped into
        // LatLng; {"116.4","39.9"} puts the marker at latitude 39.9. A non-numeric entry throws
        // NumberFormatException. The marker is kept in currentMarker so later moves can reposition
        // it.
        fragment.currentMarker = fragment.map.addMarker((new MarkerOptions()).title("").position(new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]))).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(), R.drawable.img_map_bus_bg))).draggable(true).period(50));
        fragment.map.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(Double.parseDouble(coords[1]), Double.parseDouble(coords[0]))));
    }

    MarkerAddRunnable(BusOnTheWayFragment fragment, String[] s) {
        this.fragment = fragment;
        coords = s;
    }
}
