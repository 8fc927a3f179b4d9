/*
 * Background service that uploads the device position for a group on every successful fix.
 * onCreate starts location requests every 15000 milliseconds. onStartCommand sets groupId from the
 * intent or restores it from user preferences. onLocationChanged then sends "longitude,latitude"
 * with that id through GroupLocationApi.
 */
package com.tallanex.driver.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.api2.GroupLocationApi;

public class GetLocationService extends Service implements AMapLocationListener {

    public AMapLocationClient locationClient = null;
    private GroupLocationApi uploader;
    /**
     * Set on each start and saved in preferences, so a restart with a null intent can restore it.
     */
    private String groupId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //初始化client
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(this);
        //设置定位参数
        AMapLocationClientOption clientOption = new AMapLocationClientOption();
        // Requests a fix every 15 seconds. This also sets the upload rate, because each successful
        // fix is sent.
        clientOption.setInterval(15000);
        locationClient.setLocationOption(clientOption);
        locationClient.startLocation();
        uploader = new GroupLocationApi();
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

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation.getErrorCode() == 0) {
            //获取纬度
            double latitude = amapLocation.getLatitude();
            //获取经度
            double longitude = amapLocation.getLongitude();
            // There is no filtering or rate limit; each fix is uploaded with the current groupId.
            uploader.updateGroupLocation(longitude + "," + latitude, groupId);
        } else {
            //ErrCode是错误码，errInfo是错误信息
            int errorCode = amapLocation.getErrorCode();
            String errorInfo = amapLocation.getErrorInfo();
            // A failed fix sends nothing and is only logged.
            Log.v("locationservice", "request error");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the sticky service, so the id saved on the last
        // start is reused.
        if (intent != null) {
            groupId = intent.getStringExtra("groupid");
            BaseApplication.getInstance().getUserPrefs().setGroupId(groupId);
        } else {
            groupId = BaseApplication.getInstance().getUserPrefs().getGroupId();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
