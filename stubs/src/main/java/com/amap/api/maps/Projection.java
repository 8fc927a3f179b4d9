/* Stand-in for the AMap SDK's Projection (not served by any registry): maps between screen pixels of the map view and LatLng for one camera. */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;
    private final int centreX;
    private final int centreY;

    /** centreX/centreY is the screen pixel that shows the camera target. */
    Projection(CameraPosition camera, int width, int height, int centreX, int centreY) {
        this.camera = camera;
        this.width = width;
        this.height = height;
        this.centreX = centreX;
        this.centreY = centreY;
    }

    LatLng fromScreen(int x, int y) {
        double world = WebMercator.worldSize(camera.zoom);
        double tx = WebMercator.x(camera.target.longitude, world);
        double ty = WebMercator.y(camera.target.latitude, world);
        return WebMercator.toLatLng(tx + (x - centreX), ty + (y - centreY), world);
    }

    Point toScreen(LatLng latLng) {
        double world = WebMercator.worldSize(camera.zoom);
        double dx = WebMercator.x(latLng.longitude, world) - WebMercator.x(camera.target.longitude, world);
        if (dx > world / 2) {
            dx -= world;
        } else if (dx < -world / 2) {
            dx += world;
        }
        double dy = WebMercator.y(latLng.latitude, world) - WebMercator.y(camera.target.latitude, world);
        return new Point((int) Math.round(centreX + dx), (int) Math.round(centreY + dy));
    }

    /** The box between the view's bottom-left and top-right corners (bearing and tilt are not modelled). */
    public VisibleRegion getVisibleRegion() {
        LatLng topLeft = fromScreen(0, 0);
        LatLng bottomRight = fromScreen(width, height);
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude));
        return new VisibleRegion(bounds);
    }
}
