/*
 * Runs as a foreground service that follows the device location and reports the bus position for
 * one route. onStartCommand sets routeId and the station list, saving them in user preferences or
 * restoring them after a restart, and rebuilds routePoints from the stations. onLocationChanged
 * filters each fix and posts the live position. It also uploads through JourneyReportRequest at a
 * limited rate, snapped to the nearest route point when stations are known. UpdateHandler receives
 * each upload reply; it may stop the service, fill in missing stations from the reply and post a
 * result event.
 */
package com.tallanex.driver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.R;
import com.tallanex.driver.api.JourneyReportRequest;
import com.tallanex.driver.event.CodeMessageEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.event.ResultEvent;
import com.tallanex.driver.model.bus.SbLKPModel;
import com.tallanex.driver.model.location.CPoint;
import com.tallanex.driver.model.route.JourneyModel;
import com.tallanex.driver.util.GeoUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import support.StringUtils;

/**
 * Foreground service that reports the bus position for routeId and, once the first report's reply
 * brought the route points, snaps it to the nearest one.
 */
public class GetBusLocationService extends Service implements AMapLocationListener {
    public AMapLocationClient locationClient = null;
    private JourneyReportRequest busUploader;
    //存线路信息
    private String routeId;
    /**
     * Last usable position as "longitude,latitude", passed along in the result event for each
     * upload reply.
     */
    private String lastLocation;
    /**
     * Station list of the current route. It is null when unknown, and then uploads go out without
     * snapping.
     */
    private List<SbLKPModel> stations;

    private int passedFenceCount = 0;
    private int fenceCount = 0;
    /**
     * Holds one point per station in the same order, so an index found in routePoints names the
     * same entry of stations.
     */
    private List<CPoint> routePoints = new ArrayList<>();
    /**
     * Stays true until the first upload attempt or the first reset of the step counter, which lets
     * the earliest usable fix upload without waiting.
     */
    private boolean locationPending = true;
    /**
     * Counts location callbacks in steps of 2000. An upload happens when it reaches 6000.
     */
    private long elapsedMillis = 0;

    private String channelId = "serviceid";
    private String channelName = "servicename";
    private NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        locationClient.startLocation();
        busUploader = new JourneyReportRequest();
        // The handler holds the service weakly and receives every upload reply.
        busUploader.setHandler(new UpdateHandler(this));
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 onward, and there the foreground notification
        // must name one.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
                .setContentTitle("乐途接送员")
                .setContentText("乐途接送员正在使用您的位置");
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(channelId);
        }
        // Starting in the foreground with notification id 1 keeps the service at foreground
        // priority while it tracks location.
        startForeground(1, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system recreates the sticky service (the default return
        // of super.onStartCommand), or when UpdateHandler calls this method directly. Both cases
        // restore state from preferences.
        if (intent != null) {
            String newRouteId = intent.getStringExtra("sbrId");
            // Stations belong to one route, so a different route id drops them. The same id keeps
            // the list already loaded.
            if (!TextUtils.equals(newRouteId, routeId)) {
                stations = null;
            }
            routeId = newRouteId;
            BaseApplication.getInstance().getUserPrefs().setBusRouteId(routeId);
            Gson gson = new Gson();
            if (stations != null) {
                BaseApplication.getInstance().getUserPrefs().setStationsJson(gson.toJson(stations));
            } else {
                // An empty string tells the restore branch that no stations are saved.
                BaseApplication.getInstance().getUserPrefs().setStationsJson("");
            }
        } else {
            routeId = BaseApplication.getInstance().getUserPrefs().getBusRouteId();
            List<SbLKPModel> object = null;
            if (StringUtils.isNotEmpty(BaseApplication.getInstance().getUserPrefs().getStationsJson())) {
                String result = BaseApplication.getInstance().getUserPrefs().getStationsJson();
                Type myType = new TypeToken<List<SbLKPModel>>() {
                }.getType();
                if (!StringUtils.isEmpty(result)) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    String dateFormat = null;
                    if (StringUtils.isEmpty(dateFormat)) {
                        dateFormat = "yyyy-MM-dd HH:mm:ss SSS";
                    }
                    gsonBuilder.setDateFormat(dateFormat);
                    Gson gson = gsonBuilder.create();
                    try {
                        // Malformed JSON leaves stations null instead of failing the start.
                        object = gson.fromJson(result, myType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            stations = object;
            BaseApplication.getInstance().getUserPrefs().getStationsJson();
        }
        // Rebuilt on every start. Each station location is split at the comma, and the part after
        // it becomes the first CPoint argument, the slot that onLocationChanged fills with
        // latitude.
        routePoints.clear();
        if (stations != null) {
            for (SbLKPModel model : stations) {
                routePoints.add(new CPoint(Double.valueOf(model.location.split(",")[1]), Double.valueOf(model.location.split(",")[0])));
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stopLocation();//停止定位后，本地定位服务并不会被销毁
            locationClient.onDestroy();//销毁定位客户端，同时销毁本地定位服务。
            locationClient = null;
        }
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //得到广播中得到的设备屏幕的状态
            String action = intent.getAction();
            //亮屏幕
            if (action.equals(Intent.ACTION_SCREEN_ON)) {

            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {

            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                //解锁
            }
        }
    };

    private BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            //获取围栏行为：
            int status = bundle.getInt("event");
            String customId = bundle.getString("fenceid");
            if (StringUtils.isEmpty(customId)) {
                return;
            }
            String fenceId = customId.split("、")[0];
            String location = customId.split("、")[1];
            String from = customId.split("、")[2];
            String to = customId.split("、")[3];
            if (passedFenceCount < fenceCount) {
                passedFenceCount++;
            }
        }
    };

    static class UpdateHandler extends Handler {
        /**
         * A weak reference, so a queued reply does not keep a stopped service reachable.
         */
        private WeakReference<GetBusLocationService> serviceRef;

        public UpdateHandler(GetBusLocationService handler) {
            serviceRef = new WeakReference<>(handler);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GetBusLocationService service = serviceRef.get();
            if (service == null) {
                return;
            }
            if (msg.what == 101) {
                Bundle bundle = msg.getData();
                JourneyModel model = (JourneyModel) bundle.getSerializable("data");
                // Go status 2 stops the service, but the rest of this reply is still handled.
                if (model != null && model.getGoStatus() == 2) {
                    service.stopSelf();
                }
                // The journey's route points come with the reply: kept for a restart, then loaded as
                // on a restart, so later fixes are snapped to the nearest point.
                if (model != null && service.stations == null && model.sbLineRoutePoints != null && !model.sbLineRoutePoints.isEmpty()) {
                    BaseApplication.getInstance().getUserPrefs().setStationsJson(new Gson().toJson(model.sbLineRoutePoints));
                    // Runs only while stations are still null, so later replies do not reload
                    // them. The restore path also reads routeId back from preferences, which hold
                    // the same id.
                    service.onStartCommand(null, 0, 0);
                }
                if (model != null) {
                    // Each reply is passed on with needVideoFlag and the latest position.
                    EventBusHelper.getInstance().post(new ResultEvent(1, model.needVideoFlag, service.lastLocation));
                }
            }

        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Callbacks count 2000 each. The first usable fix uploads at once while locationPending is
        // true and leaves the count at 2000. The next callback, at 4000, returns, and the one
        // reaching 6000 uploads and resets the count to 0. After that, every third callback
        // uploads. This check restarts the cycle when a step reached 6000 but returned before the
        // reset below.
        if (elapsedMillis >= 6000) {
            elapsedMillis = 0;
            locationPending = false;
        }
        elapsedMillis += 2000;
        // When GeoUtils reports location as unavailable, journey event 7 is posted and the fix is
        // skipped.
        if (!GeoUtils.isLocationAvailable(BaseApplication.getInstance())) {
            EventBusHelper.getInstance().post(new JourneyEvent(7));
            return;
        }
        if (amapLocation.getErrorCode() == 0) {
            String accessString = "Acc:" + amapLocation.getAccuracy() + ":" + "GPS:" + amapLocation.getGpsAccuracyStatus()
                    + ":" + "locType:" + amapLocation.getLocationType() + ":speed:" + amapLocation.getSpeed();
            float v = amapLocation.getSpeed();
            // Fixes of location type 6, and those with accuracy above 250, are dropped even though
            // the callback was already counted.
            if (amapLocation.getLocationType() == 6) {
                return;
            }
            if (amapLocation.getAccuracy() > 250) {
                return;
            }
            //获取纬度
            double latitude = amapLocation.getLatitude();
            //获取经度
            double longitude = amapLocation.getLongitude();
            if (latitude != 0 && longitude != 0) {
                // The live position event and lastLocation follow every usable fix; only the upload
                // below is limited in rate.
                EventBusHelper.getInstance().post(new CodeMessageEvent(1, longitude + "," + latitude));
                lastLocation = longitude + "," + latitude;
            }
            // This is the rate limit: between steps, only a pending first upload gets through.
            if (elapsedMillis != 6000 && !locationPending) {
                return;
            }
            if (!locationPending) {
                elapsedMillis = 0;
            }
            // A zero coordinate uses up the upload slot without sending anything.
            if (latitude == 0 || longitude == 0) {
                locationPending = false;
                return;
            }
            // Without stations, the raw position is sent with an empty snapped point, order 0 and
            // distance 1000.
            if (stations == null || stations.size() == 0) {
                //行程没有规划
                busUploader.reportJourneyLocation("", longitude + "," + latitude, routeId, accessString, 0, v, 1000);
                locationPending = false;
                return;
            }
            // Nearest-point search over routePoints. A null result falls back to the same
            // unsnapped report.
            CPoint point = GeoUtils.findNearestPoint(routePoints, new CPoint(latitude, longitude));
            if (point != null) {
                // Sends the snapped point at six decimals, the raw position, the matching
                // station's routePointOrder and the correction distance.
                busUploader.reportJourneyLocation(String.format("%.6f", point.y) + "," + String.format("%.6f", point.x), longitude + "," + latitude, routeId, accessString, stations.get(point.curIndex).routePointOrder, v, point.corrDistance);
            } else {
                busUploader.reportJourneyLocation("", longitude + "," + latitude, routeId, accessString, 0, v, 1000);
            }
            locationPending = false;
        }
    }

}
