/* Stand-in for the AMap SDK's CameraUpdate (not served by any registry): one camera change that an AMap applies to its camera. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    enum Kind { ZOOM_TO, CHANGE_LATLNG, NEW_LATLNG_BOUNDS, NEW_CAMERA_POSITION }

    private final Kind kind;
    private final float zoom;
    private final LatLng latLng;
    private final LatLngBounds bounds;
    private final int padding;
    private final CameraPosition position;

    CameraUpdate(Kind kind, float zoom, LatLng latLng, LatLngBounds bounds, int padding, CameraPosition position) {
        this.kind = kind;
        this.zoom = zoom;
        this.latLng = latLng;
        this.bounds = bounds;
        this.padding = padding;
        this.position = position;
    }

    /** The camera that results from applying this update to current, for a map view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        switch (kind) {
            case ZOOM_TO:
                return new CameraPosition(current.target, WebMercator.clampZoom(zoom), current.tilt, current.bearing);
            case CHANGE_LATLNG:
                if (latLng == null) {
                    return current;
                }
                return new CameraPosition(latLng, current.zoom, current.tilt, current.bearing);
            case NEW_CAMERA_POSITION:
                if (position == null) {
                    return current;
                }
                return new CameraPosition(position.target != null ? position.target : current.target,
                        WebMercator.clampZoom(position.zoom), position.tilt, position.bearing);
            case NEW_LATLNG_BOUNDS:
            default:
                return fitBounds(current, width, height);
        }
    }

    private CameraPosition fitBounds(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return current;
        }
        double world = WebMercator.worldSize(0f);
        double west = WebMercator.x(bounds.southwest.longitude, world);
        double east = WebMercator.x(bounds.northeast.longitude, world);
        if (east < west) {
            east += world;
        }
        double north = WebMercator.y(bounds.northeast.latitude, world);
        double south = WebMercator.y(bounds.southwest.latitude, world);
        LatLng centre = WebMercator.toLatLng((west + east) / 2.0, (north + south) / 2.0, world);
        float newZoom = current.zoom;
        int usableWidth = width - 2 * padding;
        int usableHeight = height - 2 * padding;
        if (usableWidth > 0 && usableHeight > 0) {
            double spanX = east - west;
            double spanY = south - north;
            double zx = spanX > 0 ? Math.log(usableWidth / spanX) / Math.log(2.0) : WebMercator.MAX_ZOOM;
            double zy = spanY > 0 ? Math.log(usableHeight / spanY) / Math.log(2.0) : WebMercator.MAX_ZOOM;
            newZoom = WebMercator.clampZoom((float) Math.min(zx, zy));
        }
        return new CameraPosition(centre, newZoom, 0f, 0f);
    }
}
