/*
 * Shows a bus journey that is under way: a list of stops, a map that follows the vehicle, and a
 * live camera stream sent by RTMP through MediaStreamingManager. onCreate reads the journey from
 * the "journey" argument, and onCreateView inflates the layout once; initViews then builds the
 * streaming, camera and watermark settings, the stop adapter and the map, and shows or hides the
 * map and camera according to goStatus. Location fixes arrive as ResultEvent through the event bus
 * and extend a polyline, while CodeMessageEvent supplies the start point for navigation. Streaming
 * is started and stopped only through streamHandler messages, and three handlers holding weak
 * references receive the results of the push-URL request, the journey request and the end-trip
 * request.
 */
package com.tallanex.driver.fragment.bus;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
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
import com.tallanex.driver.BaseApplication;
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.adapter.station.PassengerStopAdapter;
import com.tallanex.driver.api.BaseRequest;
import com.tallanex.driver.api.JourneyEndRequest;
import com.tallanex.driver.api.LivePushTask;
import com.tallanex.driver.api.ServiceCodeTask;
import com.tallanex.driver.config.ApiUrls2;
import com.tallanex.driver.dialog.CommonDialog;
import com.tallanex.driver.dialog.NaviListDialog;
import com.tallanex.driver.dialog.TwoButtonDialog;
import com.tallanex.driver.event.CodeMessageEvent;
import com.tallanex.driver.event.EventBusHelper;
import com.tallanex.driver.event.ItemIdEvent;
import com.tallanex.driver.event.JourneyEvent;
import com.tallanex.driver.event.ResultEvent;
import com.tallanex.driver.model.MarkerMode;
import com.tallanex.driver.model.live.LivePushModel;
import com.tallanex.driver.model.route.JourneyV3Model;
import com.tallanex.driver.service.GetBusLocationService;
import com.tallanex.driver.ui.bus.GPSNaviActivity;
import com.tallanex.driver.util.GeoUtils;
import com.tallanex.driver.view.CameraPreviewFrameView;
import support.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * The map, the camera preview gestures and the streaming manager all call back into this one
 * object, so all of their callbacks share the fields below.
 */
public class BusOnTheWayFragment extends BaseFragment implements View.OnClickListener,
        AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, CameraPreviewFrameView.PreviewCallback,
        StreamingStateChangedListener, StreamingSessionListener, StreamStatusCallback {

    /**
     * Fetches the live push model, whose result reaches LivePushHandler; that handler swaps the
     * publish URL and restarts the stream.
     */
    public LivePushTask locationPresenter;
    /**
     * Stays null until the first location fix. While it is null, the next fix posts a
     * MarkerAddRunnable instead of a MarkerMoveRunnable.
     */
    Marker currentMarker;
    /**
     * Makes the first ResultEvent fetch the push URL even when streaming is already true; that
     * first event clears it.
     */
    boolean firstLoad = true;
    AMap map;
    /**
     * Searched by id in onMarkerClick and cleared in onDestroy.
     */
    List<MarkerMode> markers = new ArrayList<>();
    private TextureMapView mapView;
    private View rootView;
    private ImageView startNaviView;
    private UiSettings uiSettings;
    /**
     * Sent from onClick while goStatus is not 1; on success ServiceHandler calls toggleTripState.
     */
    private JourneyEndRequest journeyPresenter;
    /**
     * Posts the end-journey request from the confirm dialog. On success FragmentHandler stops the
     * location service and posts JourneyEvent(11).
     */
    private ServiceCodeTask endTripPresenter;
    private ListView listView;
    private ImageView endJourneyIcon;
    private JourneyV3Model journey;
    private PassengerStopAdapter stopAdapter;
    /**
     * Set from CodeMessageEvent. Navigation will not open while this is empty.
     */
    private String startLocation;
    /**
     * Every parsed location fix, kept in arrival order; each ResultEvent draws the whole list as
     * one polyline.
     */
    private List<LatLng> points = new ArrayList<>();
    /**
     * Trip phase: 0 not started, 1 under way, 2 ended. initViews treats any value other than 0 or
     * 1 like 2.
     */
    public int goStatus = 0;
    private final Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    /**
     * Previous fix. Together with currentMarker it decides whether the marker is moved or added
     * again.
     */
    LatLng lastLocation = null;
    /**
     * Minutes shown in the info-window text built by getInfoWindow.
     */
    private int delayMinutes = 0;
    private RelativeLayout pushLayout;
    private MediaStreamingManager streamingManager;
    private StreamingProfile streamingProfile;
    private CameraStreamingSetting cameraSetting;
    private WatermarkSetting watermarkSetting;
    private CameraPreviewFrameView cameraPreview;
    /**
     * Set to true on the READY state and to false in onPause. It gates pinch zoom and tap focus.
     */
    private boolean cameraReady = false;
    /**
     * Upper bound for onPinchZoom, read from the manager once the camera reaches READY.
     */
    private int maxZoom = 0;
    /**
     * Checked on SHUTDOWN: if it is set, it is cleared and a new start is scheduled.
     */
    private boolean restartPending = false;
    /**
     * Written by the worker thread that handler case 0 starts, and by the main thread; volatile
     * makes each write visible to the main-thread reads in ResultEvent handling and in case 1.
     */
    protected volatile boolean streaming = false;
    /**
     * Last clamped zoom value. Case 2 of streamHandler applies it when that message runs, so only
     * the latest pinch within 33 ms takes effect.
     */
    private int zoomLevel = 0;
    private AspectFrameLayout cameraAspectLayout;
    /**
     * The framework needs a public no-argument constructor to re-create fragments; the journey
     * data comes from the arguments instead.
     */
    public BusOnTheWayFragment() {
    }
    /**
     * Bound to the main looper. What 0 starts streaming on a new thread, what 1 stops it if
     * streaming is set, and what 2 (sent by onPinchZoom) applies the zoom level.
     */
    protected Handler streamHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // startStreaming runs off the main thread here, and streaming is set
                            // from that thread, after the result is known, through a volatile
                            // field that the main thread reads.
                            boolean res = streamingManager.startStreaming();
                            if (!res) {
                                streaming = false;
                                return;
                            }
                            streaming = true;
                        }
                    }).start();
                    break;
                // A stop is issued only after a start has reported success, because a failed start
                // leaves streaming false.
                case 1:
                    if (streaming) {
                        streamingManager.stopStreaming();
                        streaming = false;
                    }
                    break;
                case 2:
                    streamingManager.setZoomValue(zoomLevel);
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        // Each task gets its handler before any request can be sent, so no reply arrives without a
        // receiver.
        locationPresenter = new LivePushTask();
        locationPresenter.setHandler(new LivePushHandler(this));
        journeyPresenter = new JourneyEndRequest();
        journeyPresenter.setHandler(new ServiceHandler(this));
        endTripPresenter = new ServiceCodeTask();
        endTripPresenter.setHandler(new FragmentHandler<>(this));
        // findview
        listView = rootView
                .findViewById(R.id.onetheway_listview);
        endJourneyIcon = rootView.findViewById(R.id.end_jour_iv);
        mapView = rootView
                .findViewById(R.id.ontheway_map_two);
        // 推流
        streamingProfile = new StreamingProfile();
        try {
            // Publish URL used for the first start only; LivePushHandler replaces it with
            // rtmpPushUrl from the server before restarting.
            streamingProfile.setPublishUrl("rtmp://publish.streaming.example/mytest2017/andorid?e=1486453983&token=YOUR_PUBLISH_TOKEN");
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Quality levels go through the fluent setters; the encoder rate control favours bitrate.
        streamingProfile.setVideoQuality(1)
                .setAudioQuality(1)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);

        // These three resolvers make up the DnsManager that the profile uses to look up the
        // publish host.
        IResolver httpDnsServer = new DnspodFree();
        IResolver systemDnsServer = AndroidDnsServer.defaultResolver();
        Resolver localDnsServer = null;
        try {
            localDnsServer = new Resolver(InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        DnsManager dnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{
                httpDnsServer, systemDnsServer, localDnsServer
        });
        // Adaptive bitrate and frame-rate control let the stream lower its bitrate and frame rate
        // when sending falls behind.
        streamingProfile.setDnsManager(dnsManager)
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(new StreamingProfile.StreamStatusConfig(3));
        StreamingProfile.SendingBufferProfile sendingBufferProfile = new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000);
        streamingProfile.setSendingBufferProfile(sendingBufferProfile);

        pushLayout = rootView.findViewById(R.id.live_push_two_layout);
        startNaviView = (ImageView) rootView.findViewById(R.id.start_navi_tv);
        cameraAspectLayout = rootView.findViewById(R.id.cameraPreview_afl);
        // REAL show mode keeps the preview at its real aspect ratio inside the frame layout.
        cameraAspectLayout.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        cameraPreview = rootView.findViewById(R.id.cameraPreview_surfaceView);
        cameraPreview.setPreviewCallback(this);
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        // Takes the first facing that hasCameraFacing reports, in this order: the third camera,
        // then the front camera, then the back camera as the fallback without a check.
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        facingId.ordinal();

        cameraSetting = new CameraStreamingSetting();
        CameraStreamingSetting.PREVIEW_SIZE_LEVEL previewSizeLevel = CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM;
        CameraStreamingSetting.PREVIEW_SIZE_RATIO previewSizeRatio = CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9;
        CameraStreamingSetting.FaceBeautySetting fbSetting = new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f);
        CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
        // The chosen facing, continuous focus, a 16:9 medium preview and built-in face beauty all
        // go into the one settings object that prepare receives.
        cameraSetting.setCameraId(0)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(previewSizeLevel)
                .setCameraPrvSizeRatio(previewSizeRatio)
                .setBuiltInFaceBeautyEnabled(true)
                .setFaceBeautySetting(fbSetting)
                .setVideoFilter(videoFilterType);

        // Small logo watermark at alpha 100, pinned at the custom position (0, 0) of the frame.
        watermarkSetting = new WatermarkSetting(getActivity());
        WatermarkSetting.WATERMARK_SIZE sizeLevel = WatermarkSetting.WATERMARK_SIZE.SMALL;
        watermarkSetting.setResourceId(R.drawable.logo)
                .setSize(sizeLevel)
                .setAlpha(100)
                .setCustomPosition(0.0f, 0.0f);

        AVCodecType codecType = AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC;
        // The manager renders into cameraPreview inside cameraAspectLayout and uses software
        // encoding for both video and audio.
        streamingManager = new MediaStreamingManager(getActivity(), cameraAspectLayout, cameraPreview, codecType);  // soft codec
        streamingManager.mute(false);
        // prepare takes the camera, watermark and profile settings built above, so they must be
        // complete before this call; the second setting is passed as null.
        streamingManager.prepare(cameraSetting, null, watermarkSetting, streamingProfile);
        // From here on, state changes reach onStateChanged, session failures reach the
        // onRecordAudioFailedHandled and onRestartStreamingHandled overrides, and status updates
        // reach notifyStreamStatusChanged.
        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setNativeLoggingEnabled(true);
        streamingManager.setStreamStatusCallback(this);

        // init data
        List<JourneyV3Model.StopUserModel> models = new ArrayList<>();
        // Only stops whose schoolFlag equals "0" are listed. Because equals is called on the
        // literal, a null flag is skipped without an exception.
        for (JourneyV3Model.StopUserModel stopUserModel : journey.driverLatestJourStopVoList) {
            if ("0".equals(stopUserModel.schoolFlag)) {
                models.add(stopUserModel);
            }
        }
        // The adapter holds only this filtered list, whereas the navigation dialog in onClick
        // lists every stop, so list positions in the two can differ.
        stopAdapter = new PassengerStopAdapter(getActivity(), models, journey.jourId);
        goStatus = journey.getGoStatus();

        if (map != null) {
            map = null;
        }

        // The map belongs to this mapView; the UI settings below disable the zoom buttons,
        // rotation and tilt, and turn on the traffic layer.
        map = mapView.getMap();
        uiSettings = map.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
        uiSettings.setTiltGesturesEnabled(false);
        map.setTrafficEnabled(true);
        map.setOnMarkerClickListener(this);

        // Under way (1): posts ItemIdEvent(1), shows the map and camera, schedules a stream start
        // and starts the location service with jourId under "sbrId". Ended (any other value):
        // hides them, stops the service and disables the end button.
        if (goStatus == 0) {   // 未开始状态
            mapView.setVisibility(View.GONE);
            cameraAspectLayout.setVisibility(View.GONE);
            pushLayout.setVisibility(View.GONE);
        } else if (goStatus == 1) {
            EventBusHelper.getInstance().postIfUnhandled(new ItemIdEvent(1));
            mapView.setVisibility(View.VISIBLE);
            pushLayout.setVisibility(View.VISIBLE);
            cameraAspectLayout.setVisibility(View.VISIBLE);
            // 开始推流
            startStreamingDelayed();
            // 开始定位服务
            Intent serviceInent = new Intent(getActivity(), GetBusLocationService.class);
            serviceInent.putExtra("sbrId", journey.jourId);
            getActivity().startService(serviceInent);
        } else {
            mapView.setVisibility(View.GONE);
            cameraAspectLayout.setVisibility(View.GONE);
            pushLayout.setVisibility(View.GONE);
            getActivity().stopService(new Intent(getActivity(), GetBusLocationService.class));
            endJourneyIcon.setEnabled(false);
            endJourneyIcon.setBackgroundResource(R.drawable.btn_sure_pressed_img);
        }
        listView.setAdapter(stopAdapter);
        /** 设置地图放大的比例 */
        map.moveCamera(CameraUpdateFactory.zoomTo(16));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ontheway_two, null);
            initViews();
            endJourneyIcon.setOnClickListener(this);
            startNaviView.setOnClickListener(this);
            listView.setOnItemClickListener(new BusOnTheWayFragment$ItemClickListener(this));
        } else {
            if (rootView.getParent() != null) {
                ViewGroup vg = (ViewGroup) rootView.getParent();
                vg.removeView(rootView);
            }
        }

        return rootView;
    }

    /**
     * Event-bus callback for location fixes, running on the main thread; only status 1 is handled.
     * The message reads "longitude,latitude", so "116.40,39.90" becomes LatLng(39.90, 116.40).
     */
    public void onEventMainThread(ResultEvent event) {
        if (event == null || event.status != 1) {
            return;
        }

        //位置信息
        if (!streaming || firstLoad) {
            firstLoad = false;
            locationPresenter.fetchLivePush();
        }

        if (StringUtils.isNotEmpty(event.message)) {
            String location = event.message;
            if (StringUtils.isNotEmpty(location)) {
                // 解析经纬度
                String[] ziros = location.split(",");
                LatLng latLng = new LatLng(Double.parseDouble(ziros[1]),
                        Double.parseDouble(ziros[0]));
                // 将图标添加到地图上
                // 添加曲线
                points.add(latLng);
                // With no marker or no previous fix, any old marker is removed and a
                // MarkerAddRunnable runs 1500 ms later with the raw strings. Otherwise a
                // MarkerMoveRunnable is posted for the new point. Both are posted through
                // endJourneyIcon, so they run on the UI thread.
                if (currentMarker == null || lastLocation == null) {
                    if (currentMarker != null) {
                        currentMarker.remove();
                    }
                    endJourneyIcon.postDelayed(new MarkerAddRunnable(this, ziros), 1500);
                } else {
                    endJourneyIcon.post(new MarkerMoveRunnable(this, latLng));
                }

                // 当前位置不在可视范围内时移动地图
                LatLngBounds bounds = map.getProjection()
                        .getVisibleRegion().latLngBounds;

                // The camera moves only when the new point leaves the visible region, so the
                // user's own panning is kept while the vehicle stays in view.
                if (!bounds.contains(latLng)) {
                    map.moveCamera(CameraUpdateFactory
                            .changeLatLng(latLng));
                }
                if (currentMarker != null) {
                    currentMarker.hideInfoWindow();
                }
                // Recorded last, so the check above compares against the previous fix.
                lastLocation = latLng;
            }

            // Draws a polyline through every point collected so far, 20 px wide and geodesic, in
            // the school-route colour.
            map.addPolyline(new PolylineOptions().addAll(points)
                    .width(20).color(BaseApplication.getInstance().getResources().getColor(R.color.school_way_line_color))
                    .visible(true).geodesic(true));
        }
    }

    @Override
    protected void setListeners() {

    }

    @Override
    public boolean onPinchZoom(float factor) {
        if (!cameraReady || !streamingManager.isZoomSupported()) {
            return false;
        }

        zoomLevel = (int) (maxZoom * factor);
        zoomLevel = Math.min(zoomLevel, maxZoom);
        zoomLevel = Math.max(0, zoomLevel);
        if (!streamHandler.hasMessages(2)) {
            Message msg = streamHandler.obtainMessage(2);
            streamHandler.sendMessageDelayed(msg, 33);
            return true;
        }

        return false;
    }

    @Override
    protected void initData() {
        endJourneyIcon.setOnClickListener(this);
        startNaviView.setOnClickListener(this);
        listView.setOnItemClickListener(new BusOnTheWayFragment$ItemClickListener(this));
    }

    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        TextView textView = new TextView(getActivity());
        textView.setBackgroundResource(R.drawable.circual_corner_school_station_bg);
        int padding = getResources().getDimensionPixelSize(R.dimen.locatin_overtime_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.BLACK);
        String delayMins = "接送员网络异常\n当前位置为" + delayMinutes + "分钟前更新";
        textView.setText(delayMins);
        return textView;
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        if (v == endJourneyIcon) { // 行程结束
            if (goStatus == 1) {
                TwoButtonDialog alertDialog = new TwoButtonDialog(getActivity(),
                        getString(R.string.common_dialog_cancel),
                        getString(R.string.common_dialog_confirm),
                        getString(R.string.fragment_bus_ontheway_trip_end_ok), false,
                        new TwoButtonDialog.ButtonCallback() {

                            @Override
                            public void onConfirm() {
                                // The body is JSON with baseParam and jourId, encoded as UTF-8 and
                                // labelled application/json. The loading dialog stays up until
                                // FragmentHandler hides it.
                                BaseRequest request = endTripPresenter;
                                String jourId = journey.jourId;
                                ByteArrayEntity entity = null;
                                try {
                                    JSONObject object = new JSONObject();
                                    object.put("baseParam", request.getBaseParam());
                                    object.put("jourId", jourId);
                                    entity = new ByteArrayEntity(object.toString().getBytes("UTF-8"));
                                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                request.post(ApiUrls2.END_JOURNEY, entity);
                                showLoadingDialog(getString(R.string.submit_data_prompt), false);
                                // Plays the default notification sound right after sending,
                                // without waiting for the reply.
                                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                Ringtone r = RingtoneManager.getRingtone(BaseApplication.getInstance(), notification);
                                r.play();
                            }

                            @Override
                            public void cancel() {

                            }

                        });
                alertDialog.show();

            } else {

                int hasLocationPermission, hasWriteStoragePermission;
                // From API 23, a missing location or storage permission is requested first, both
                // together or either alone, and camera is checked only after both are granted.
                // Each branch uses request code 103 and returns without sending anything. For
                // example, with location granted and storage denied, only storage is requested.
                if (Build.VERSION.SDK_INT >= 23) {
                    hasLocationPermission = getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    hasWriteStoragePermission = getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (hasLocationPermission != PackageManager.PERMISSION_GRANTED && hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 103);
                        return;   // 开启定位和读和写权限
                    } else if (hasLocationPermission != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 103);
                        return;
                    } else if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},103);
                        return;
                    } else if (getActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, 103);
                        return;
                    }
                }

                // With GPS off, a dialog offers the system location settings and the request is
                // not sent.
                if (!GeoUtils.isGpsEnabled(getActivity())) {
                    CommonDialog dialog = new CommonDialog(getActivity(), getString(R.string.common_dialog_ok),
                            getString(R.string.fragment_bus_ontheway_open_gsp), new CommonDialog.ConfirmCallback() {

                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    dialog.show();
                    return;
                }

                journeyPresenter.requestJourneyEnd(journey.jourId);
                showLoadingDialog(getString(R.string.submit_data_prompt), false);
            }

        } else if (v == startNaviView) {
            // The start point comes from CodeMessageEvent; without it a toast asks the user to
            // wait.
            if (StringUtils.isEmpty(startLocation)) {
                StringUtils.showToast(getActivity(), "定位中请稍后开启");
                return;
            }
            final Intent naviIntent = new Intent(getActivity(), GPSNaviActivity.class);
            naviIntent.putExtra("startL", startLocation);
            ArrayList<String> toNames = new ArrayList<>();
            // Names come from the full stop list in its own order, so the position picked in the
            // dialog indexes the same list directly.
            for (int i = 0; i < journey.driverLatestJourStopVoList.size(); i++) {
                toNames.add(journey.driverLatestJourStopVoList.get(i).stopName);
            }
            NaviListDialog dialog = new NaviListDialog(getActivity(), toNames, new NaviListDialog.OnNaviItemSelectedListener() {
                @Override
                public void onItemSelected(int position) {
                    JourneyV3Model.StopUserModel s = journey.driverLatestJourStopVoList.get(position);
                    // The destination is "saddrX,saddrY" of the chosen stop. The intent is final
                    // so that this callback can add to it.
                    naviIntent.putExtra("endL", s.saddrX + "," + s.saddrY);
                    startActivity(naviIntent);
                }
            });
            dialog.show();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        journey = (JourneyV3Model) bundle.getSerializable("journey");


        if (!EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().register(this);
        }

    }

    @Override
    public void onDestroy() {
        // Releases the map and the streaming manager, clears the collected points and markers, and
        // leaves the event bus so no more events reach this instance.
        super.onDestroy();
        mapView.onDestroy();

        points.clear();
        markers.clear();

        streamingManager.destroy();

        if (EventBusHelper.getInstance().hasSubscriber(this)) {
            EventBusHelper.getInstance().unregister(this);
        }

    }

    /**
     * Stores the message of a status-1 CodeMessageEvent as the navigation start point; other
     * statuses leave the previous value.
     */
    public void onEventMainThread(CodeMessageEvent event) {
        if (event == null || event.status != 1) {
            return;
        }

        startLocation = event.message;
    }

    @Override
    public boolean onMarkerClick(Marker arg0) {
        for (int i = 0; i < markers.size(); i++) {
            // Marker ids are Strings, so they are compared by content.
            if (arg0.getId().equals(markers.get(i).marker.getId())) {

                String uid = markers.get(i).uid;

                break;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        // Clearing cameraReady makes zoom and tap focus do nothing until the manager reports READY
        // again after resume.
        super.onPause();
        mapView.onPause();
        cameraReady = false;
        streamingManager.pause();
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> fpsList) {
        return -1;
    }

    /**
     * 选择第一个高度不小于480的预览尺寸
     */
    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> sizeList) {
        if (sizeList != null) {
            for (Camera.Size size : sizeList) {
                if (size.height >= 480) {
                    return size;
                }
            }
        }

        // A null list, or one with no size at least 480 high, yields null.
        return null;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int err) {
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int err) {
        return streamingManager.startStreaming();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        streamingManager.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Tap focus at the touch point, with coordinates truncated to whole pixels; it is ignored
        // until the camera is READY.
        if (cameraReady) {
            streamingManager.doSingleTapUp((int) e.getX(), (int) e.getY());
            return true;
        }
        return false;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object extra) {
        String state = "";
        switch (streamingState) {
            case PREPARING:
                state = getString(R.string.string_state_preparing);
                break;
            case READY:
                // READY is the point where zoom, tap focus and streaming become possible. maxZoom
                // is cached here for onPinchZoom.
                cameraReady = true;
                maxZoom = streamingManager.getMaxZoom();
                state = getString(R.string.string_state_ready);
                startStreamingDelayed();
                break;
            case CONNECTING:
                state = getString(R.string.string_state_connecting);
                break;
            case STREAMING:
                state = getString(R.string.string_state_streaming);
                break;
            case SHUTDOWN:
                state = getString(R.string.string_state_ready);
                if (restartPending) {
                    restartPending = false;
                    startStreamingDelayed();
                }
                break;
            case DISCONNECTED:
                this.streaming = false;
                break;
            case IOERROR:
                state = getString(R.string.string_state_ready);
                break;
            default:
                break;
        }
    }

    /**
     * 开启推流
     */
    protected void startStreamingDelayed() {
        streamHandler.removeCallbacksAndMessages(null);
        Message msg = streamHandler.obtainMessage(0);
        streamHandler.sendMessageDelayed(msg, 50L);
    }

    /**
     * Holds the fragment weakly so that a late reply cannot keep a destroyed fragment alive; a
     * reply that arrives after the fragment is collected is dropped.
     */
    static class LivePushHandler extends Handler {
        private WeakReference<BusOnTheWayFragment> fragmentRef;

        public LivePushHandler(BusOnTheWayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            final BusOnTheWayFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            // 101 means success. It stops the stream, then sets the new push URL on the next UI
            // frame and starts again 50 ms later.
            if (msg.what == 101) {
                final LivePushModel pushModel = (LivePushModel) msg.getData().get("data");
                if (pushModel != null) {
                    // Order matters: the queue is cleared and the stop message is sent at once,
                    // the URL change is posted after it on the UI thread, and only then is the
                    // start scheduled, so the new profile is set between stop and start.
                    fragment.streamHandler.removeCallbacksAndMessages(null);
                    Message msg2 = fragment.streamHandler.obtainMessage(1);
                    fragment.streamHandler.sendMessage(msg2);
                    fragment.endJourneyIcon.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                fragment.streamingProfile.setPublishUrl(pushModel.rtmpPushUrl);
                                fragment.streamingManager.setStreamingProfile(fragment.streamingProfile);
                            } catch (URISyntaxException e) {
                                e.printStackTrace();
                            }
                            fragment.startStreamingDelayed();
                        }
                    });
                }
            } else {
                // Any other result code shows the text stored under "ERRORMSG" in a cancelable
                // loading dialog.
                fragment.hideLoadingDialog();
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Receives the reply to journeyPresenter's request; success code 101 advances the trip through
     * toggleTripState.
     */
    static class ServiceHandler extends Handler {
        private WeakReference<BusOnTheWayFragment> fragmentRef;

        public ServiceHandler(BusOnTheWayFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BusOnTheWayFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            if (msg.what == 101) {
                fragment.toggleTripState();
            } else {
                fragment.hideLoadingDialog();
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }

    /**
     * From 0, shows the map and camera, hides the stop list, starts streaming and the location
     * service, and sets goStatus to 1. From any other value, sets 2, shows the list, hides the map
     * and camera, disables the end button and stops the service.
     */
    public void toggleTripState() {
        if (goStatus == 0) {
            mapView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            cameraAspectLayout.setVisibility(View.VISIBLE);
            pushLayout.setVisibility(View.VISIBLE);
            startStreamingDelayed();
            goStatus = 1;
            Intent serviceInent = new Intent(getActivity(), GetBusLocationService.class);
            serviceInent.putExtra("sbrId", journey.jourId);
            getActivity().startService(serviceInent);
            endJourneyIcon.postDelayed(new Runnable() {
                @Override
                public void run() {

                }
            }, 1000);
        } else {
            goStatus = 2;
            listView.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.GONE);
            cameraAspectLayout.setVisibility(View.GONE);
            pushLayout.setVisibility(View.GONE);
            endJourneyIcon.setEnabled(false);
            endJourneyIcon.setBackgroundResource(R.drawable.btn_sure_pressed_img);
            getActivity().stopService(new Intent(getActivity(), GetBusLocationService.class));
        }
    }

    /**
     * Generic over BaseFragment for the dialog calls, but success code 101 casts to
     * BusOnTheWayFragment, so it must be given one. On success it stops the location service and
     * posts JourneyEvent(11).
     */
    static class FragmentHandler<T extends BaseFragment> extends Handler {

        protected WeakReference<T> fragmentRef;

        public FragmentHandler(T fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseFragment fragment = this.fragmentRef.get();
            if (fragment == null) {
                return;
            }
            fragment.hideLoadingDialog();
            if (msg.what == 101) {
                BusOnTheWayFragment bFragment = (BusOnTheWayFragment) fragment;
                bFragment.getActivity().stopService(new Intent(bFragment.getActivity(), GetBusLocationService.class));
                EventBusHelper.getInstance().postIfUnhandled(new JourneyEvent(11));
            } else {
                fragment.hideLoadingDialog();
                fragment.showLoadingDialog(msg.getData().getString("ERRORMSG"), true);
            }
            super.handleMessage(msg);
        }
    }
}
