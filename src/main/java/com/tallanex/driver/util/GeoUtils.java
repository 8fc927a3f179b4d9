package com.tallanex.driver.util;

import android.content.Context;
import android.location.LocationManager;

import com.amap.api.maps.model.LatLng;
import com.tallanex.driver.model.location.CPoint;

import java.util.List;

/**
 * Location switches and small geometry helpers. CPoint x is the latitude and y the longitude, as
 * GetBusLocationService builds them.
 */
public class GeoUtils {

    /**
     * Latitude moved per step of the marker animation.
     */
    private static final double MOVE_DISTANCE = 0.0001;

    public static boolean isGpsEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * True when the device location setting is on: GPS or network location enabled.
     */
    public static boolean isLocationAvailable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * The point of the list nearest to target, as a new CPoint with curIndex its index in the list
     * and corrDistance its distance to target in metres; null for a null or empty list.
     */
    public static CPoint findNearestPoint(List<CPoint> points, CPoint target) {
        if (points == null || target == null) {
            return null;
        }
        CPoint nearest = null;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            CPoint p = points.get(i);
            double d = distance(p.x, p.y, target.x, target.y);
            if (d < min) {
                min = d;
                nearest = new CPoint(p.x, p.y, i, (float) d);
            }
        }
        return nearest;
    }

    /**
     * Great-circle distance in metres between two latitude/longitude pairs.
     */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1);
        double r2 = Math.toRadians(lat2);
        double dLat = r2 - r1;
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(r1) * Math.cos(r2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * Slope of the line from start to end with latitude over longitude; Double.MAX_VALUE when both
     * have the same longitude.
     */
    public static double getSlope(LatLng start, LatLng end) {
        if (end.longitude == start.longitude) {
            return Double.MAX_VALUE;
        }
        return (end.latitude - start.latitude) / (end.longitude - start.longitude);
    }

    /**
     * Latitude change of one animation step along a line of this slope, always positive. A flat
     * line (slope 0) still gets a full step so the caller's loop ends.
     */
    public static double getLatitudeStep(double slope) {
        if (slope == Double.MAX_VALUE || slope == 0) {
            return MOVE_DISTANCE;
        }
        return Math.abs((MOVE_DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
}
