package com.tallanex.driver.ui.bus;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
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
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.http.DnspodFree;
import com.qiniu.android.dns.local.AndroidDnsServer;
import com.qiniu.android.dns.local.Resolver;
import com.qiniu.pili.droid.streaming.AVCodecType;
import com.qiniu.pili.droid.streaming.CameraStreamingSetting;
import com.qiniu.pili.droid.streaming.MediaStreamingManager;
import com.qiniu.pili.droid.streaming.StreamStatusCallback;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingSessionListener;
import com.qiniu.pili.droid.streaming.StreamingState;
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener;
import com.qiniu.pili.droid.streaming.WatermarkSetting;
import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;
import com.tallanex.driver.BaseActivity;
import com.tallanex.driver.R;
import com.tallanex.driver.api.LivePushTask;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.ResultEvent;
import com.tallanex.driver.model.live.LivePushModel;
import com.tallanex.driver.util.navi.TTSController;
import com.tallanex.driver.view.CameraPreviewFrameView;

import support.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shows an AMap driving navigation screen and, alongside it, pushes a live camera stream through
 * the Qiniu streaming manager. The navigation and streaming lifecycles are tied together in
 * onResume, onPause and onDestroy.
 */
public class GPSNaviActivity extends BaseActivity implements StreamStatusCallback,
        StreamingStateChangedListener, CameraPreviewFrameView.PreviewCallback, AMapNaviListener, AMapNaviViewListener, StreamingSessionListener {
    private AspectFrameLayout mPreviewContainer;
    protected List<NaviLatLng> wayPoints;
    private MediaStreamingManager mStreamingManager;
    private CameraStreamingSetting mCameraStreamingSetting;
    private WatermarkSetting mWatermarkSetting;
    private StreamingProfile mProfile;
    private CameraPreviewFrameView mCameraPreviewFrameView;
    public LivePushTask routeHelper;
    private boolean mIsReady = false;
    private int mMaxZoom = 0;
    private boolean mOrientationChanged = false;
    // 0: start streaming, 1: stop streaming, 2: apply the zoom level
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // startStreaming runs off the main thread because it can block while
                    // connecting. The result is written back to the streaming field from that
                    // worker thread.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // The flag is set before the result is known. A stop message that
                            // arrives during the call will see streaming as true and issue
                            // stopStreaming.
                            streaming = true;
                            boolean res = mStreamingManager.startStreaming();
                            if (!res) {
                                streaming = false;
                            }
                        }
                    }).start();
                    break;
                // Stop only when a start has been recorded, so a repeated stop message does
                // nothing.
                case 1:
                    if (streaming) {
                        mStreamingManager.stopStreaming();
                        streaming = false;
                    }
                    break;
                case 2:
                    mStreamingManager.setZoomValue(zoomLevel);
                    break;
            }
        }
    };
    /**
     * At 33 ms between zoom messages, at most about 30 zoom updates are posted per second.
     */
    public static final int ZOOM_MINIMUM_WAIT_MILLIS = 33; //33ms, do zoom at most 30 times per second

    protected AMapNaviView mAMapNaviView;
    protected AMapNavi mAMapNavi;
    protected TTSController mTtsManager;
    protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
    private int zoomLevel = 0;
    private RelativeLayout mLiveRtmpSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_basic_navi);

        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().register(this);
        }

        // Extras are given as "longitude,latitude", and NaviLatLng takes latitude first. So
        // "121.47,31.23" becomes NaviLatLng(31.23, 121.47). A string without a comma throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
        String sl = getIntent().getStringExtra("startL");
        if (StringUtils.isNotEmpty(sl)) {
            String[] sls = sl.split(",");
            sList.add(new NaviLatLng(Double.parseDouble(sls[1]), Double.parseDouble(sls[0])));
        }

        String el = getIntent().getStringExtra("endL");
        if (StringUtils.isNotEmpty(el)) {
            String[] els = el.split(",");
            eList.add(new NaviLatLng(Double.parseDouble(els[1]), Double.parseDouble(els[0])));
        }

        // Way points use the same "longitude,latitude" order. Empty entries are skipped, and a
        // missing list leaves wayPoints empty rather than null.
        List<String> lslList = getIntent().getStringArrayListExtra("wayLs");
        wayPoints = new ArrayList<>();
        if (lslList != null && lslList.size() > 0) {
            for (int index = 0; index < lslList.size(); index++) {
                String lls = lslList.get(index);
                if (StringUtils.isNotEmpty(lls)) {
                    String[] llsd = lls.split(",");
                    wayPoints.add(new NaviLatLng(Double.parseDouble(llsd[1]), Double.parseDouble(llsd[0])));
                }
            }
        }
        mAMapNaviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view must receive onCreate before any other lifecycle call. onResume, onPause
        // and onDestroy are forwarded below.
        mAMapNaviView.onCreate(savedInstanceState);
        mTtsManager = com.tallanex.driver.util.navi.TTSController.getInstance(getApplicationContext());
        mTtsManager.init();
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        // Both this activity and the TTS controller listen, so voice prompts keep working even
        // though most callbacks here are empty.
        mAMapNavi.addAMapNaviListener(this);
        mAMapNavi.addAMapNaviListener(mTtsManager);
        mAMapNavi.setEmulatorNaviSpeed(75);
        mAMapNavi.setUseInnerVoice(true);
        mAMapNaviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = new AMapNaviViewOptions();
        options.setAutoLockCar(true);
        mAMapNaviView.setViewOptions(options);

        routeHelper = new LivePushTask();
        // The weak reference in ActivityHandler lets a finished activity be collected while a push
        // URL request is still pending.
        routeHelper.setHandler(new ActivityHandler(GPSNaviActivity.this));
        mProfile = new StreamingProfile();
        mLiveRtmpSwitch = (RelativeLayout) findViewById(R.id.live_push_two_layout);

        try {
            // This publish URL is replaced once LivePushTask returns a real one (message 101).
            mProfile.setVideoQuality(1)
                    .setAudioQuality(1)
                    .setEncodingSizeLevel(1)
                    .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY)
                    .setPublishUrl("rtmp://publish.streaming.example/mytest2017/andorid?e=1486453983&token=YOUR_PUBLISH_TOKEN");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // Resolvers are passed in this order: DnspodFree, then the system resolver, then a
        // resolver at a fixed IP. If that IP cannot be parsed, s2 stays null and is still placed
        // in the array.
        DnspodFree s0 = new DnspodFree();
        IResolver s1 = AndroidDnsServer.defaultResolver();
        Resolver s2 = null;
        try {
            s2 = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        DnsManager dns = new DnsManager(NetworkInfo.normal, new IResolver[]{s0, s1, s2});


        // The status config is constructed with 3, and the sending buffer profile with 0.2, 0.8,
        // 3.0 and 20 * 1000.
        mProfile.setDnsManager(dns)
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        mCameraPreviewFrameView = (CameraPreviewFrameView) findViewById(R.id.cameraPreview_surfaceView);
        mCameraPreviewFrameView.setPreviewCallback(this);

        // Preference order is 3rd camera, then front, then back. The chosen facing is applied
        // through setCameraFacingId below.
        CameraStreamingSetting.CAMERA_FACING_ID facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        }

        mCameraStreamingSetting = new CameraStreamingSetting();
        mCameraStreamingSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(true) // Using sdk inner face beauty
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE);
        mWatermarkSetting = new WatermarkSetting(this);
        mWatermarkSetting.setResourceId(R.drawable.logo)
                .setSize(WatermarkSetting.WATERMARK_SIZE.SMALL)
                .setAlpha(100)
                .setCustomPosition(0.0f, 0.0f);

        mPreviewContainer = (AspectFrameLayout) findViewById(R.id.cameraPreview_afl);
        mPreviewContainer.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);

        // Software codecs are used for both video and audio. The same type is reapplied in
        // onRecordAudioFailedHandled.
        mStreamingManager = new MediaStreamingManager(this, mPreviewContainer, mCameraPreviewFrameView, AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);

        mStreamingManager.mute(false);

        // Passing null skips the microphone setting. The listeners are attached after prepare, but
        // the READY state still reaches onStateChanged and triggers the first start.
        mStreamingManager.prepare(mCameraStreamingSetting, null, mWatermarkSetting, mProfile);

        mStreamingManager.setStreamingStateListener(this);
        mStreamingManager.setStreamingSessionListener(this);
        mStreamingManager.setStreamStatusCallback(this);
    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfo, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo aMapLaneInfo) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onPlayRing(int i) {

    }

    /**
     * Returning true tells the navi view that the back click has been handled here.
     */
    @Override
    public boolean onNaviBackClick() {
        finish();
        return true;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo aMapNaviCameraInfo, AMapNaviCameraInfo aMapNaviCameraInfo1, int i) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    @Override
    public void showModeCross(AMapModelCross aMapModelCross) {

    }

    @Override
    public void hideModeCross() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        finish();
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviViewShowMode(int i) {

    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData aMapNaviRouteNotifyData) {

    }

    @Override
    public boolean onRecordAudioFailedHandled(int i) {
        // After an audio recording failure, the encoding type is reset and streaming is retried.
        // Returning true marks the failure as handled.
        mStreamingManager.updateEncodingType(AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        mStreamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        return mStreamingManager.startStreaming();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStreamingManager.resume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mStreamingManager.pause();
        mAMapNaviView.onPause();
        mTtsManager.stopSpeaking();
    }

    /**
     * A status of 1 with total 0 stops a running stream. Total 1 requests a new push URL, but only
     * when not streaming or on the first request. routeRequested starts true and is cleared here,
     * so only the first request can happen while a stream is running.
     */
    public void onEventMainThread(ResultEvent resultEvent) {
        if (resultEvent != null && resultEvent.status == 1) {
            if (resultEvent.total == 0) {
                if (streaming) {
                    // Clearing queued messages first cancels any pending start or zoom message
                    // before the stop is queued.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 50);
                }
            } else if (resultEvent.total == 1) {

                if (!streaming || routeRequested) {
                    routeRequested = false;
                    routeHelper.fetchLivePush();
                }
            }
        }
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        switch (streamingState) {
            case PREPARING:
                getString(R.string.string_state_preparing);
                break;
            case READY:
                mIsReady = true;
                // The max zoom is read only once READY is reached. onPinchZoom scales against it
                // and is refused until mIsReady is set.
                mMaxZoom = mStreamingManager.getMaxZoom();
                getString(R.string.string_state_ready);
                scheduleStart();
                break;
            case CONNECTING:
                getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                getString(R.string.string_state_streaming);
                break;
            case SHUTDOWN:
                getString(R.string.string_state_ready);

                // After a shutdown, a restart is scheduled only when mOrientationChanged is set.
                // Nothing in this class sets it to true.
                if (mOrientationChanged) {
                    mOrientationChanged = false;
                    scheduleStart();
                }
                break;
            case UNKNOWN:
                getString(R.string.string_state_ready);
                break;
            case SENDING_BUFFER_EMPTY:
                break;
            case SENDING_BUFFER_FULL:
                break;
            case OPEN_CAMERA_FAIL:
                break;
            case AUDIO_RECORDING_FAIL:
                break;
            case IOERROR:
                // Clearing the flag lets the next total==1 event fetch a push URL again, and makes
                // a later stop message do nothing.
                streaming = false;
                break;
            default:
                break;
        }
    }

    /**
     * Any queued start, stop or zoom message is dropped, so only one start is pending. The stop
     * path sends its stop at once, so that stop has run before the start it schedules drops the
     * queue.
     */
    protected void scheduleStart() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 50);
    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
        // GPS navigation (type 1) is started as soon as a route is found; the emulator speed set
        // in onCreate applies only to emulated navigation.
        mAMapNavi.startNavi(1);
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult aMapCalcRouteResult) {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onMapTypeChanged(int i) {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onInitNaviSuccess() {
        int strategy = 8;
        try {
            // Only the first option is true. Any exception from the conversion is printed and
            // route calculation still proceeds.
            strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the start or end extra was missing, sList or eList is empty and the route is
        // calculated without that point.
        mAMapNavi.calculateDriveRoute(sList, eList, wayPoints, strategy);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().unregister(this);
        }
        mHandler.removeCallbacksAndMessages(null);
        // The streaming manager is destroyed here and may already have been destroyed by
        // onBackPressed.
        mStreamingManager.destroy();
        mAMapNaviView.onDestroy();
        mAMapNavi.stopNavi();
        mAMapNavi.destroy();
        mTtsManager.destroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mHandler.removeCallbacksAndMessages(null);
        mStreamingManager.destroy();
    }



    static class ActivityHandler extends Handler {
        private WeakReference<GPSNaviActivity> activityRef;

        public ActivityHandler(GPSNaviActivity c) {
            activityRef = new WeakReference<GPSNaviActivity>(c);
        }

        @Override
        public void handleMessage(Message msg) {
            final GPSNaviActivity c = activityRef.get();
            if (c == null) {
                return;
            }

            // The loading dialog is hidden for every result, successful or not.
            c.hideLoadingDialog();

            // Message 101 carries a LivePushModel under "data". Any other code shows the
            // "ERRORMSG" text instead.
            if (msg.what == 101) {
                final LivePushModel d = (LivePushModel) msg.getData().get("data");
                // The current stream is stopped first. The posted runnable then queues a start
                // after the new URL is set, so the start follows the stop in the queue.
                c.mHandler.removeCallbacksAndMessages(null);
                c.mHandler.sendMessage(c.mHandler.obtainMessage(1));

                // The profile update is posted to the UI thread through a view of the activity.
                c.mLiveRtmpSwitch.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            c.mProfile.setPublishUrl(d.rtmpPushUrl);
                            c.mStreamingManager.setStreamingProfile(c.mProfile);
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                        }
                        c.scheduleStart();
                    }
                });

            } else {
                c.hideLoadingDialog();
                c.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }

            super.handleMessage(msg);
        }
    }


    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
        Camera.Size size = null;
        if (sizeList != null) {
            for (Camera.Size s : sizeList) {
                if (s.height >= 480) {
                    size = s;
                    break;
                }
            }
        }

        return size;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> fpsList) {
        // Returning -1 picks no specific fps range from the list.
        return -1;
    }

    @Override
    public boolean onPinchZoom(float f) {

        if (!mIsReady) {
            return false;
        }

        if (mStreamingManager.isZoomSupported()) {
            // f is treated as a fraction of the max zoom and clamped to the range 0..mMaxZoom. For
            // example, with f = 0.5 and mMaxZoom = 40, the level is 20. An f of 1.3 clamps to 40.
            zoomLevel = (int) (f * mMaxZoom);
            zoomLevel = Math.min(zoomLevel, mMaxZoom);
            zoomLevel = Math.max(0, zoomLevel);
            // Only one zoom message is queued at a time, so rapid pinches collapse into one
            // message per 33 ms window.
            if (!mHandler.hasMessages(2)) {
                Message message = mHandler.obtainMessage(2);
                mHandler.sendMessageDelayed(message, ZOOM_MINIMUM_WAIT_MILLIS);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Tap-to-focus is only forwarded once the camera is READY.
        if (mIsReady) {
            mStreamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public void notifyStreamStatusChanged(final StreamingProfile.StreamStatus streamStatus) {

    }

    /**
     * This flag is written from the start thread and read on the main thread, so it is
     * volatile.
     */
    protected volatile boolean streaming = false;

    boolean routeRequested = true;
    String TAG = GPSNaviActivity.class.getSimpleName();

}
