/*
 * Animates the activity's map camera to zoom level 17 over one second, and registers the activity
 * as the map's camera-change listener only once that animation has finished.
 */
package com.tallanex.driver.ui;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;

class AMapZoomRunnable implements Runnable {

    final AMAPLocationActivity activity;

    AMapZoomRunnable(AMAPLocationActivity amaplocationactivity) {
        activity = amaplocationactivity;
    }

    @Override
    public void run() {
        CameraUpdate cameraupdate = CameraUpdateFactory.zoomTo(17F);
        activity.aMap.animateCamera(cameraupdate, 1000L, new AMap.CancelableCallback() {
            // If the animation is cancelled, nothing happens here and the listener is not
            // registered.
            @Override
            public void onCancel() {

            }
            @Override
            public void onFinish() {
                activity.aMap.setOnCameraChangeListener(activity);
            }
        });
    }
}
