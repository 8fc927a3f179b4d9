/* Stand-in for the AMap SDK's VisibleRegion (not served by any registry): the part of the map the view shows. */
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
