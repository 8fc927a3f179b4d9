/* Stand-in helper for the AMap SDK's map views (not served by any registry): Web Mercator pixel maths shared by the camera and projection. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

final class WebMercator {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;
    private static final double TILE_SIZE = 256.0;
    private static final double MAX_LATITUDE = 85.05112878;

    private WebMercator() {
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) {
            return MIN_ZOOM;
        }
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** Width (and height) of the whole world in pixels at the given zoom. */
    static double worldSize(float zoom) {
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    static double x(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    static double y(double latitude, double world) {
        double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return (0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI)) * world;
    }

    static double longitude(double x, double world) {
        return x / world * 360.0 - 180.0;
    }

    static double latitude(double y, double world) {
        double n = Math.PI * (1.0 - 2.0 * y / world);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    static LatLng toLatLng(double x, double y, double world) {
        return new LatLng(latitude(y, world), longitude(x, world));
    }
}
