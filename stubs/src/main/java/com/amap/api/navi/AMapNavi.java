/* Stand-in for the AMap navigation SDK's AMapNavi (not served by any registry): a per-process singleton that keeps its
 * listeners and tells them, on the main thread, that navigation is initialised (when each is added), that a route was
 * calculated (or not, without a destination), and that navigation started, with one spoken text (the route's straight-line
 * length); stopNavi/destroy end it. No route is really planned and no further guidance is produced. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
    /** Route error code: no destination was given. */
    private static final int ERROR_NO_DESTINATION = 6;

    private static AMapNavi instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private int emulatorSpeed = 60;
    private boolean useInnerVoice;
    private int nextRouteId;
    private int calculatedRouteId = -1;
    private final List<NaviLatLng> routePoints = new ArrayList<NaviLatLng>();
    private boolean navigating;
    private int naviType;
    private boolean destroyed;

    private AMapNavi(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi(context);
        }
        return instance;
    }

    /** Keeps the listener (once) and tells it, on the main thread, that navigation is initialised. */
    public void addAMapNaviListener(final AMapNaviListener listener) {
        if (listener == null || destroyed || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listeners.contains(listener)) {
                    listener.onInitNaviSuccess();
                }
            }
        });
    }

    public void setEmulatorNaviSpeed(int speed) {
        if (speed > 0) {
            emulatorSpeed = speed;
        }
    }

    public void setUseInnerVoice(boolean useInnerVoice) {
        this.useInnerVoice = useInnerVoice;
    }

    /**
     * Folds the five route preferences into one strategy value (this stand-in's own encoding: one bit per preference).
     * Avoiding highways and preferring highways together is refused.
     */
    public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost, boolean prioritiseHighway,
                               boolean multipleRoute) {
        if (avoidHighway && prioritiseHighway) {
            throw new IllegalArgumentException("avoidHighway and prioritiseHighway cannot both be true");
        }
        int strategy = 0;
        if (avoidCongestion) {
            strategy |= 1;
        }
        if (avoidHighway) {
            strategy |= 2;
        }
        if (avoidCost) {
            strategy |= 4;
        }
        if (prioritiseHighway) {
            strategy |= 8;
        }
        if (multipleRoute) {
            strategy |= 16;
        }
        return strategy;
    }

    /**
     * Keeps the route's points and tells the listeners on the main thread that the route was calculated; with no destination
     * it tells them the calculation failed and returns false. An empty start means "from the current position".
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        if (destroyed) {
            return false;
        }
        if (to == null || to.isEmpty() || to.get(0) == null) {
            calculatedRouteId = -1;
            routePoints.clear();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener l : listeners) {
                        l.onCalculateRouteFailure(ERROR_NO_DESTINATION);
                        l.onCalculateRouteFailure(new AMapCalcRouteResult());
                    }
                }
            });
            return false;
        }
        routePoints.clear();
        if (from != null && !from.isEmpty()) {
            routePoints.add(from.get(0));
        }
        if (wayPoints != null) {
            for (NaviLatLng p : wayPoints) {
                if (p != null) {
                    routePoints.add(p);
                }
            }
        }
        routePoints.add(to.get(0));
        final int routeId = ++nextRouteId;
        calculatedRouteId = routeId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (AMapNaviListener l : listeners) {
                    l.onCalculateRouteSuccess(new int[]{routeId});
                    l.onCalculateRouteSuccess(new AMapCalcRouteResult());
                }
            }
        });
        return true;
    }

    /** Starts guidance on the calculated route and tells the listeners; false when no route has been calculated. */
    public boolean startNavi(final int type) {
        if (destroyed || calculatedRouteId < 0) {
            return false;
        }
        navigating = true;
        naviType = type;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || !navigating) {
                    return;
                }
                String text = "开始导航，全程约" + Math.round(routeMetres()) + "米";
                for (AMapNaviListener l : listeners) {
                    l.onStartNavi(type);
                    l.onGetNavigationText(1, text);
                }
            }
        });
        return true;
    }

    /** Straight-line length of the route through its points, in metres. */
    private double routeMetres() {
        double metres = 0;
        for (int i = 1; i < routePoints.size(); i++) {
            float[] d = new float[1];
            android.location.Location.distanceBetween(routePoints.get(i - 1).getLatitude(), routePoints.get(i - 1).getLongitude(),
                    routePoints.get(i).getLatitude(), routePoints.get(i).getLongitude(), d);
            metres += d[0];
        }
        return metres;
    }

    public void stopNavi() {
        navigating = false;
    }

    /** Ends navigation, drops the listeners and the route; the next getInstance makes a new AMapNavi. */
    public void destroy() {
        stopNavi();
        destroyed = true;
        listeners.clear();
        routePoints.clear();
        calculatedRouteId = -1;
        handler.removeCallbacksAndMessages(null);
        synchronized (AMapNavi.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
