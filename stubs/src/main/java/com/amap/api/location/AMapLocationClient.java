/* Stand-in for the AMap SDK's AMapLocationClient (not served by any registry): hands on to Android's LocationManager (last
 * known fix plus updates on the main looper from the GPS and network providers that exist), looks the fix's address up with
 * Geocoder, and reports each result to the AMapLocationListener as an AMapLocation; when there is no fix it reports an
 * AMapLocation with a non-zero error code and error info. */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.GeocoderLookup;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    /** Error code: the app lacks the location permission. */
    private static final int ERROR_NO_PERMISSION = 12;
    /** Error code: no provider gave a fix. */
    private static final int ERROR_NO_FIX = 13;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_NETWORK = 5;
    private static final int GPS_ACCURACY_GOOD = 1;
    private static final int GPS_ACCURACY_BAD = 0;
    private static final int GPS_ACCURACY_UNKNOWN = -1;
    /** A GPS fix at most this many metres off counts as good accuracy. */
    private static final float GOOD_GPS_ACCURACY_METRES = 30f;
    /** How long a one-shot request waits for a first fix before it reports failure. */
    private static final long ONCE_TIMEOUT_MS = 30000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationClientOption runningOption;
    private boolean started;
    private boolean onceTaken;
    private int generation;
    private Runnable onceTimeout;

    private final LocationListener platformListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location, generation);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Kept for the next start; a running client restarts with it. */
    public void setLocationOption(AMapLocationClientOption option) {
        if (option == null) {
            return;
        }
        this.option = option.copy();
        if (started) {
            startLocation();
        }
    }

    public void startLocation() {
        stopPlatform();
        final int gen = ++generation;
        started = true;
        onceTaken = false;
        runningOption = option.copy();

        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            postError(gen, ERROR_NO_FIX, "no location service on this device");
            return;
        }
        List<String> all = manager.getAllProviders();
        List<String> providers = new ArrayList<String>();
        if (all != null && all.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (all != null && all.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }

        boolean permissionDenied = false;
        Location best = null;
        for (String provider : providers) {
            try {
                Location last = manager.getLastKnownLocation(provider);
                if (isBetter(last, best)) {
                    best = last;
                }
            } catch (SecurityException e) {
                permissionDenied = true;
            } catch (IllegalArgumentException e) {
                // provider went away
            }
        }
        int registered = 0;
        for (String provider : providers) {
            try {
                manager.requestLocationUpdates(provider, runningOption.interval, 0f, platformListener, Looper.getMainLooper());
                registered++;
            } catch (SecurityException e) {
                permissionDenied = true;
            } catch (IllegalArgumentException e) {
                // provider went away
            }
        }

        if (best == null && registered == 0) {
            postError(gen, permissionDenied ? ERROR_NO_PERMISSION : ERROR_NO_FIX,
                    permissionDenied ? "missing location permission" : "no GPS or network location provider");
            return;
        }
        if (best != null) {
            onFix(best, gen);
        } else if (isOnce()) {
            onceTimeout = new Runnable() {
                @Override
                public void run() {
                    if (gen == generation && started && !onceTaken) {
                        postError(gen, ERROR_NO_FIX, "no location fix within " + (ONCE_TIMEOUT_MS / 1000) + " s");
                    }
                }
            };
            handler.postDelayed(onceTimeout, ONCE_TIMEOUT_MS);
        } else {
            postErrorKeepRunning(gen, ERROR_NO_FIX, "no location fix yet from " + providers);
        }
    }

    public void stopLocation() {
        generation++;
        started = false;
        stopPlatform();
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean isOnce() {
        return runningOption != null && (runningOption.onceLocation || runningOption.onceLocationLatest);
    }

    private void onFix(Location fix, final int gen) {
        if (fix == null || gen != generation || !started) {
            return;
        }
        final boolean once = isOnce();
        if (once) {
            if (onceTaken) {
                return;
            }
            onceTaken = true;
            stopPlatform();
        }
        final AMapLocation result = new AMapLocation(fix);
        boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
        // Every fix that does not come from the GPS provider is typed 5 here, including cell
        // fixes. The AMap SDK uses 5 only for Wi-Fi fixes and gives other types, such as 6, to
        // cell fixes.
        result.setLocationType(gps ? TYPE_GPS : TYPE_NETWORK);
        if (gps) {
            result.setGpsAccuracyStatus(fix.hasAccuracy() && fix.getAccuracy() <= GOOD_GPS_ACCURACY_METRES
                    ? GPS_ACCURACY_GOOD : GPS_ACCURACY_BAD);
        } else {
            result.setGpsAccuracyStatus(GPS_ACCURACY_UNKNOWN);
        }
        result.setError(0, "success");
        // The address comes from Android's Geocoder and is looked up for every fix, because onFix
        // never reads the option. The AMap SDK resolves addresses through its own service and can
        // be told through the client option to return none.
        GeocoderLookup.fromLocation(context, fix.getLatitude(), fix.getLongitude(), 1, new GeocoderLookup.Callback() {
            @Override
            public void onDone(List<Address> addresses, String error) {
                if (gen != generation || (!started && !once)) {
                    return;
                }
                if (!addresses.isEmpty()) {
                    fillAddress(result, addresses.get(0));
                }
                if (once) {
                    started = false;
                }
                if (listener != null) {
                    listener.onLocationChanged(result);
                }
            }
        });
    }

    private static void fillAddress(AMapLocation location, Address address) {
        String city = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
        String road = address.getThoroughfare();
        String street = address.getSubThoroughfare();
        String poi = address.getFeatureName();
        if (poi != null && (poi.equals(road) || poi.equals(street))) {
            poi = null;
        }
        location.setAddress(address.getAdminArea(), city, address.getSubLocality(), road, street, poi);
    }

    /** Reports an error and ends the request. */
    private void postError(final int gen, final int code, final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen != generation) {
                    return;
                }
                started = false;
                stopPlatform();
                deliverError(code, info);
            }
        });
    }

    /** Reports an error while updates keep coming. */
    private void postErrorKeepRunning(final int gen, final int code, final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gen == generation && started) {
                    deliverError(code, info);
                }
            }
        });
    }

    private void deliverError(int code, String info) {
        if (listener == null) {
            return;
        }
        AMapLocation failed = new AMapLocation("");
        failed.setError(code, info);
        failed.setLocationType(0);
        listener.onLocationChanged(failed);
    }

    private void stopPlatform() {
        if (onceTimeout != null) {
            handler.removeCallbacks(onceTimeout);
            onceTimeout = null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                manager.removeUpdates(platformListener);
            } catch (RuntimeException e) {
                // nothing registered
            }
        }
    }

    private static boolean isBetter(Location candidate, Location current) {
        if (candidate == null) {
            return false;
        }
        if (current == null) {
            return true;
        }
        if (candidate.getTime() != current.getTime()) {
            return candidate.getTime() > current.getTime();
        }
        return candidate.hasAccuracy() && (!current.hasAccuracy() || candidate.getAccuracy() < current.getAccuracy());
    }
}
