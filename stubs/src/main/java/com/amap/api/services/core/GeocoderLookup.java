/* Stand-in helper for the AMap SDK's search and location services (not served by any registry): runs look-ups on Android's
 * android.location.Geocoder and hands the Address list (or an error text) back on the main thread. */
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class GeocoderLookup {

    /** Called on the main thread: addresses is never null; error is null on success. */
    public interface Callback {
        void onDone(List<Address> addresses, String error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ExecutorService worker;

    private GeocoderLookup() {
    }

    /** Reverse geocoding through Geocoder.getFromLocation. */
    public static void fromLocation(Context context, final double latitude, final double longitude, final int maxResults,
                                    final Callback callback) {
        final Geocoder geocoder = newGeocoder(context, callback);
        if (geocoder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocation(latitude, longitude, maxResults, listener(callback));
            } catch (RuntimeException e) {
                post(callback, null, String.valueOf(e.getMessage()));
            }
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    post(callback, geocoder.getFromLocation(latitude, longitude, maxResults), null);
                } catch (IOException | RuntimeException e) {
                    post(callback, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /** Name search through Geocoder.getFromLocationName. */
    public static void fromLocationName(Context context, final String name, final int maxResults, final Callback callback) {
        final Geocoder geocoder = newGeocoder(context, callback);
        if (geocoder == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 33) {
            try {
                geocoder.getFromLocationName(name, maxResults, listener(callback));
            } catch (RuntimeException e) {
                post(callback, null, String.valueOf(e.getMessage()));
            }
            return;
        }
        background(new Runnable() {
            @Override
            public void run() {
                try {
                    post(callback, geocoder.getFromLocationName(name, maxResults), null);
                } catch (IOException | RuntimeException e) {
                    post(callback, null, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    private static Geocoder newGeocoder(Context context, Callback callback) {
        if (context == null || !Geocoder.isPresent()) {
            post(callback, null, "no geocoder service on this device");
            return null;
        }
        return new Geocoder(context, Locale.getDefault());
    }

    private static Geocoder.GeocodeListener listener(final Callback callback) {
        return new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                post(callback, addresses, null);
            }

            @Override
            public void onError(String errorMessage) {
                post(callback, null, errorMessage == null ? "geocoder error" : errorMessage);
            }
        };
    }

    private static void post(final Callback callback, final List<Address> addresses, final String error) {
        final List<Address> result = addresses == null ? Collections.<Address>emptyList() : addresses;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onDone(result, error);
            }
        });
    }

    private static synchronized void background(Runnable task) {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "amap-geocoder");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        worker.execute(task);
    }
}
