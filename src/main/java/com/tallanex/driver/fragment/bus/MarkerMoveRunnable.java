/*
 * Animates the fragment's current marker in a straight line from its last location toward a
 * target, stepping latitude and solving longitude from the line through both points.
 */
package com.tallanex.driver.fragment.bus;

import com.amap.api.maps.model.LatLng;
import com.tallanex.driver.util.GeoUtils;

class MarkerMoveRunnable implements Runnable {
    final BusOnTheWayFragment fragment;
    final LatLng target;

    @Override
    public void run() {
        double slope = GeoUtils.getSlope(fragment.lastLocation, target);
        boolean movingSouth = fragment.lastLocation.latitude > target.latitude;
        // The intercept of latitude = slope * longitude + intercept through the last location, so
        // each stepped latitude can be turned back into a longitude.
        double intercept = fragment.lastLocation.latitude - slope * fragment.lastLocation.longitude;
        // The step is negated for northward travel, since the loop always subtracts it from
        // latitude.
        double step = movingSouth ? GeoUtils.getLatitudeStep(slope) : -1D * GeoUtils.getLatitudeStep(slope);
        double latitude = fragment.lastLocation.latitude;
        // Moves the marker along the line towards the target, one step every 80 ms
        do {
            boolean aboveTarget = latitude > target.latitude;
            // Stops once latitude has passed the target in the direction of travel; moving south
            // from 40.0 to 39.9, the loop ends when latitude reaches 39.9 or less.
            if (aboveTarget ^ movingSouth) {
                break;
            }
            LatLng latlng;
            // A slope of Double.MAX_VALUE keeps the longitude fixed
            if (slope != 1.7976931348623157E+308D) {
                latlng = new LatLng(latitude, (latitude - intercept) / slope);
            } else {
                latlng = new LatLng(latitude, fragment.lastLocation.longitude);
            }
            fragment.currentMarker.setPosition(latlng);

            latitude -= step;
            try {
                // Sleeping blocks whichever thread runs this until the target is passed, and an
                // interrupt is only logged, so the loop carries on.
                Thread.sleep(80L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }

    MarkerMoveRunnable(BusOnTheWayFragment fragment, LatLng target) {
        this.fragment = fragment;
        this.target = target;
    }
}
