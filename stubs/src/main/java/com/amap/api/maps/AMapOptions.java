/* Stand-in for the AMap SDK's AMapOptions (not served by any registry): chainable start settings for a SupportMapFragment's map. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class AMapOptions {
    boolean zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;
    CameraPosition camera;

    public AMapOptions() {
    }

    public AMapOptions zoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions scrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }
}
