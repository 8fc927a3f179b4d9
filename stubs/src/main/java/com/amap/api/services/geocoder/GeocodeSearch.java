/* Stand-in for the AMap SDK's GeocodeSearch (not served by any registry): reverse geocoding handed on to Android's Geocoder
 * (getFromLocation); the listener is answered on the main thread with code 1000 (AMapException.CODE_AMAP_SUCCESS) on success. */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.GeocoderLookup;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/**
 * Unlike AMap's GeocodeSearch, which asks AMap's own search service, this stub answers reverse
 * geocodes from Android's Geocoder with at most one address. It ignores the query's radius and
 * coordinate type, and never calls onGeocodeSearched.
 */
public class GeocodeSearch {
    /** Coordinate type of points given in AMap's own coordinates. */
    public static final String AMAP = "autonavi";

    /** Result code: the query lacks a point. */
    private static final int CODE_INVALID_PARAMS = 1901;
    /** Result code: the geocoder could not answer. */
    private static final int CODE_SERVICE_ERROR = 1902;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final LatLonPoint point = query == null ? null : query.getPoint();
        if (point == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    answer(new RegeocodeResult(query, null), CODE_INVALID_PARAMS);
                }
            });
            return;
        }
        GeocoderLookup.fromLocation(context, point.getLatitude(), point.getLongitude(), 1, new GeocoderLookup.Callback() {
            @Override
            public void onDone(List<Address> addresses, String error) {
                if (error != null) {
                    answer(new RegeocodeResult(query, null), CODE_SERVICE_ERROR);
                    return;
                }
                RegeocodeAddress address = addresses.isEmpty() ? null : toRegeocodeAddress(addresses.get(0));
                answer(new RegeocodeResult(query, address), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    private void answer(RegeocodeResult result, int code) {
        if (listener != null) {
            listener.onRegeocodeSearched(result, code);
        }
    }

    private static RegeocodeAddress toRegeocodeAddress(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line != null) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(line);
            }
        }
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        if (text.length() == 0) {
            appendIfSet(text, address.getAdminArea());
            appendIfSet(text, city);
            appendIfSet(text, address.getSubLocality());
            appendIfSet(text, address.getThoroughfare());
            appendIfSet(text, address.getSubThoroughfare());
        }
        // The format address is the Geocoder's address lines joined by spaces, not AMap's
        // formatted text, so its wording follows the device's geocoder.
        return new RegeocodeAddress(text.toString(), address.getAdminArea(), city, address.getSubLocality());
    }

    private static void appendIfSet(StringBuilder text, String part) {
        if (part != null) {
            text.append(part);
        }
    }
}
