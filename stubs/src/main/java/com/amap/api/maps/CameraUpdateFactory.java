/* Stand-in for the AMap SDK's CameraUpdateFactory (not served by any registry): builds the CameraUpdate objects an AMap applies. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(CameraUpdate.Kind.ZOOM_TO, zoom, null, null, 0, null);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(CameraUpdate.Kind.CHANGE_LATLNG, 0f, latLng, null, 0, null);
    }

    /** Centres the bounds and zooms so they fit the map view less padding pixels on each side. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(CameraUpdate.Kind.NEW_LATLNG_BOUNDS, 0f, null, bounds, padding, null);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(CameraUpdate.Kind.NEW_CAMERA_POSITION, 0f, null, null, 0, position);
    }
}
