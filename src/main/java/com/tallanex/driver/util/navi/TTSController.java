/*
 * Receives navigation callbacks and speaks only the typed navigation text through TtsManager;
 * every other callback is empty. A single instance is kept in a static field: getInstance creates
 * it on the first call, init obtains the TtsManager, and destroy shuts that manager down and
 * clears the field, so the next getInstance builds a fresh object that needs init again. Before
 * init, and after destroy, stopSpeaking and the speech callback do nothing because both check the
 * manager for null.
 */
package com.tallanex.driver.util.navi;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.autonavi.tbt.TrafficFacilityInfo;

/**
 * Navigation listener that speaks the navigation prompts through the Android text-to-speech
 * TtsManager. One instance per process; init() before use, destroy() when navigation ends.
 */
public class TTSController implements AMapNaviListener {

    /**
     * Cleared by destroy, so it is null both before first use and after navigation ends.
     */
    private static TTSController instance;

    private final Context context;
    private TtsManager ttsManager;

    private TTSController(Context context) {
        // Only the application context is kept, because the instance lives in a static field
        // beyond any activity that passes in its context.
        this.context = context.getApplicationContext();
    }

    /**
     * The context argument is used only on the call that creates the instance; later calls return
     * the existing one whatever context they pass.
     */
    public static TTSController getInstance(Context context) {
        if (instance == null) {
            instance = new TTSController(context);
        }
        return instance;
    }

    public void init() {
        // Must run before any speech; calling it again replaces the reference with whatever
        // TtsManager.getInstance returns.
        ttsManager = TtsManager.getInstance(context);
    }

    public void stopSpeaking() {
        if (ttsManager != null) {
            ttsManager.stop();
        }
    }

    /**
     * The manager is shut down and both references are cleared, so no later callback speaks
     * through a shut-down manager.
     */
    public void destroy() {
        if (ttsManager != null) {
            ttsManager.shutdown();
            ttsManager = null;
        }
        instance = null;
    }

    /**
     * The type argument is ignored, so every prompt is spoken the same way.
     */
    @Override
    public void onGetNavigationText(int type, String text) {
        if (ttsManager != null) {
            ttsManager.speak(text);
        }
    }

    /**
     * The overload that takes only text speaks nothing; only the typed overload above reaches the
     * speech engine.
     */
    @Override
    public void onGetNavigationText(String text) {
    }

    /**
     * Like every callback below, this one does nothing, because this listener only turns
     * navigation text into speech.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int index) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] cameraInfos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo start, AMapNaviCameraInfo end, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] serviceAreaInfos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross modelCross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] backgrounds, byte[] recommends) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void notifyParallelRoad(int type) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo info) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }
}
