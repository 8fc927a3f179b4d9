/* Stand-in for the AMap SDK's AMap (not served by any registry): the map controller of a MapView/TextureMapView. It keeps the
 * markers, polylines, camera, my-location source and listeners it is given and answers its listeners on the main thread;
 * nothing is drawn (the view shows a plain placeholder). */
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Where a new map looks before anything moves its camera. */
    private static final LatLng DEFAULT_TARGET = new LatLng(39.90923, 116.397428);
    private static final float DEFAULT_ZOOM = 10f;
    private static final long DEFAULT_ANIMATION_MS = 250L;
    /** Half size, in dp, of the square around a marker's icon that counts as a tap on it. */
    private static final float MARKER_HIT_DP = 24f;

    private final View host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private int nextMarkerId;
    private int nextPolylineId;
    private CameraPosition camera = new CameraPosition(DEFAULT_TARGET, DEFAULT_ZOOM, 0f, 0f);
    private Point pointToCenter;
    private boolean trafficEnabled;
    private boolean loaded;
    private boolean destroyed;

    private OnMarkerClickListener markerClickListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapLoadedListener mapLoadedListener;

    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private Location myLocation;

    private Runnable pendingAnimationEnd;
    private CancelableCallback pendingCallback;

    private final Marker.Host markerHost = new Marker.Host() {
        @Override
        public LatLng screenToLatLng(int x, int y) {
            return getProjection().fromScreen(x, y);
        }

        @Override
        public void removeMarker(Marker marker) {
            markers.remove(marker);
        }
    };

    private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (destroyed || location == null) {
                return;
            }
            boolean first = myLocation == null;
            myLocation = new Location(location);
            // The first fix brings the camera to the user's position.
            if (first) {
                moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
            }
        }
    };

    AMap(View host) {
        this.host = host;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Adds a marker; its id is "Marker" plus a running number, kept as one String for the marker's life. */
    public Marker addMarker(MarkerOptions options) {
        if (options == null || destroyed) {
            return null;
        }
        Marker marker = new Marker("Marker" + (++nextMarkerId), options, markerHost);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (options == null || destroyed) {
            return null;
        }
        Polyline line = new Polyline("Polyline" + (++nextPolylineId), options);
        polylines.add(line);
        return line;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        changeCamera(update, 0L, null);
    }

    public void animateCamera(CameraUpdate update) {
        changeCamera(update, DEFAULT_ANIMATION_MS, null);
    }

    /** The camera takes its new place at once; the finish callback comes after durationMs, unless another camera change cancels it first. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        changeCamera(update, Math.max(0L, durationMs), callback);
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Called once, after the map view has been created and laid out; a listener set after that is not called. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(myLocationListener);
        }
    }

    /** Enabling activates the location source (at once); disabling deactivates it. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled || destroyed) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource != null) {
            if (enabled) {
                locationSource.activate(myLocationListener);
            } else {
                locationSource.deactivate();
            }
        }
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    /** Makes the camera target show at screen pixel (x, y) of the map view instead of its centre. */
    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
    }

    public Projection getProjection() {
        int width = host.getWidth();
        int height = host.getHeight();
        int cx = pointToCenter != null ? pointToCenter.x : width / 2;
        int cy = pointToCenter != null ? pointToCenter.y : height / 2;
        return new Projection(camera, width, height, cx, cy);
    }

    // ---- used by the map views and SupportMapFragment of this package ----

    CameraPosition currentCamera() {
        return camera;
    }

    void restoreCamera(CameraPosition position) {
        if (position != null && position.target != null) {
            camera = new CameraPosition(position.target, WebMercator.clampZoom(position.zoom), position.tilt, position.bearing);
        }
    }

    void applyOptions(AMapOptions options) {
        uiSettings.setZoomGesturesEnabled(options.zoomGesturesEnabled);
        uiSettings.setScrollGesturesEnabled(options.scrollGesturesEnabled);
        restoreCamera(options.camera);
    }

    void onHostReady() {
        if (loaded || destroyed) {
            return;
        }
        loaded = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && mapLoadedListener != null) {
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    /** A tap at (x, y) of the map view: the topmost marker whose icon area holds it goes to the click listener. */
    boolean onHostTap(float x, float y) {
        if (destroyed || markerClickListener == null) {
            return false;
        }
        float r = MARKER_HIT_DP * host.getResources().getDisplayMetrics().density;
        Projection projection = getProjection();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            LatLng position = marker.getPosition();
            if (position == null) {
                continue;
            }
            Point p = projection.toScreen(position);
            // The icon sits above its anchor point.
            if (Math.abs(x - p.x) <= r && y <= p.y + r / 2 && y >= p.y - 2 * r) {
                markerClickListener.onMarkerClick(marker);
                return true;
            }
        }
        return false;
    }

    void onHostDestroy() {
        if (destroyed) {
            return;
        }
        if (myLocationEnabled && locationSource != null) {
            locationSource.deactivate();
        }
        myLocationEnabled = false;
        cancelAnimation();
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        markers.clear();
        polylines.clear();
    }

    private void changeCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        if (update == null || destroyed) {
            return;
        }
        cancelAnimation();
        final CameraPosition next = update.apply(camera, host.getWidth(), host.getHeight());
        camera = next;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(next);
                }
            }
        });
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (pendingAnimationEnd == this) {
                    pendingAnimationEnd = null;
                    pendingCallback = null;
                }
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(next);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        if (durationMs <= 0L && callback == null) {
            handler.post(end);
        } else {
            pendingAnimationEnd = end;
            pendingCallback = callback;
            handler.postDelayed(end, durationMs);
        }
    }

    private void cancelAnimation() {
        Runnable end = pendingAnimationEnd;
        CancelableCallback callback = pendingCallback;
        pendingAnimationEnd = null;
        pendingCallback = null;
        if (end != null) {
            handler.removeCallbacks(end);
            if (callback != null) {
                callback.onCancel();
            }
        }
    }
}
