/* Stand-in for the AMap SDK's Marker (not served by any registry): a marker kept by its AMap, with a stable id String. */
package com.amap.api.maps.model;

public final class Marker {

    /** What a marker needs from the map that owns it (the stand-in's link between Marker and AMap). */
    public interface Host {
        LatLng screenToLatLng(int x, int y);

        void removeMarker(Marker marker);
    }

    private final String id;
    private final Host host;
    private LatLng position;
    private BitmapDescriptor icon;
    private final String title;
    private final String snippet;
    private final boolean draggable;
    private final int period;
    private final float anchorU;
    private final float anchorV;
    private boolean pinned;
    private int pinnedX;
    private int pinnedY;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(String id, MarkerOptions options, Host host) {
        this.id = id;
        this.host = host;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
        this.snippet = options.snippet;
        this.draggable = options.draggable;
        this.period = options.period;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
    }

    /** The same String instance on every call. */
    public String getId() {
        return id;
    }

    /** For a marker fixed on screen (setPositionByPixels) this is the map point under that pixel for the current camera. */
    public LatLng getPosition() {
        if (pinned && host != null) {
            return host.screenToLatLng(pinnedX, pinnedY);
        }
        return position;
    }

    public void setPosition(LatLng position) {
        this.pinned = false;
        this.position = position;
    }

    /** Fixes the marker at a screen pixel of the map view, so it stays there while the camera moves. */
    public void setPositionByPixels(int x, int y) {
        this.pinned = true;
        this.pinnedX = x;
        this.pinnedY = y;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        infoWindowShown = false;
        if (host != null) {
            host.removeMarker(this);
        }
    }
}
