/* Stand-in for the AMap SDK's Polyline (not served by any registry): a line kept by its AMap, holding a copy of its options. */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final String id;
    private final List<LatLng> points;
    private final float width;
    private final int color;
    private final boolean visible;
    private final boolean geodesic;

    public Polyline(String id, PolylineOptions options) {
        this.id = id;
        this.points = new ArrayList<LatLng>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.visible = options.visible;
        this.geodesic = options.geodesic;
    }
}
