/* Stand-in helper for the AMap SDK's MapView and TextureMapView (not served by any registry): the placeholder look, the lazily
 * made AMap, lifecycle, saved camera and tap handling that both views share. */
package com.amap.api.maps;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

final class MapViewCore {
    /** Plain placeholder colour standing for the map's land. */
    static final int PLACEHOLDER_COLOR = 0xFFF2EFE9;
    private static final String KEY_LAT = "com.amap.api.maps.camera.lat";
    private static final String KEY_LNG = "com.amap.api.maps.camera.lng";
    private static final String KEY_ZOOM = "com.amap.api.maps.camera.zoom";
    private static final String KEY_TILT = "com.amap.api.maps.camera.tilt";
    private static final String KEY_BEARING = "com.amap.api.maps.camera.bearing";

    private final View view;
    private AMap map;
    private boolean created;
    private boolean destroyed;
    private float downX;
    private float downY;
    private boolean tapCandidate;

    MapViewCore(View view) {
        this.view = view;
        view.setBackgroundColor(PLACEHOLDER_COLOR);
        view.setClickable(true);
    }

    AMap getMap() {
        if (map == null) {
            map = new AMap(view);
        }
        return map;
    }

    void onCreate(Bundle savedInstanceState) {
        created = true;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
            getMap().restoreCamera(new CameraPosition(
                    new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG)),
                    savedInstanceState.getFloat(KEY_ZOOM), savedInstanceState.getFloat(KEY_TILT),
                    savedInstanceState.getFloat(KEY_BEARING)));
        }
        maybeReady();
    }

    /**
     * The body is empty because nothing is drawn, whereas the SDK's MapView resumes its map
     * rendering on this call.
     */
    void onResume() {
    }

    void onPause() {
    }

    void onDestroy() {
        destroyed = true;
        if (map != null) {
            map.onHostDestroy();
        }
    }

    void onSaveInstanceState(Bundle outState) {
        if (outState == null || map == null) {
            return;
        }
        CameraPosition camera = map.currentCamera();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
        outState.putFloat(KEY_TILT, camera.tilt);
        outState.putFloat(KEY_BEARING, camera.bearing);
    }

    void onLayout() {
        maybeReady();
    }

    /** The map counts as loaded once the view has been created (onCreate) and has a size. */
    private void maybeReady() {
        if (created && !destroyed && view.getWidth() > 0 && view.getHeight() > 0) {
            getMap().onHostReady();
        }
    }

    /**
     * Only single taps are handled. Drags and pinches never move the camera here, unlike the SDK's
     * map, which pans and zooms on these gestures.
     */
    boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate && map != null && !destroyed) {
                    map.onHostTap(event.getX(), event.getY());
                }
                tapCandidate = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return true;
        }
    }
}
