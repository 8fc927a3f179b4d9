/*
 * Pushes a live camera stream to the URL passed in the fragment arguments under "pushUrl", using a
 * media streaming manager bound to the preview layout. initViews builds the stream profile, DNS
 * resolvers and camera setting, then prepares and resumes the manager and queues a start. The
 * manager's state callbacks record readiness and the zoom range, and they queue another start once
 * the manager is ready. Start, stop and zoom all pass through the main-looper handler, so onPause
 * and onDestroy drop every pending message before pausing or destroying the manager. Taps and
 * pinches from the preview view reach the manager only once onStateChanged has handled state 2.
 */
package com.tallanex.driver.fragment.live;

import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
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
import com.tallanex.driver.BaseFragment;
import com.tallanex.driver.R;
import com.tallanex.driver.view.CameraPreviewFrameView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

public class LivePushFragment extends BaseFragment implements CameraPreviewFrameView.PreviewCallback, StreamingStateChangedListener,
        StreamingSessionListener,
        StreamStatusCallback {

    private View rootView;
    private MediaStreamingManager streamingManager;
    private CameraStreamingSetting cameraSetting;
    private WatermarkSetting watermarkSetting;
    private StreamingProfile streamingProfile;
    private String statusText;
    private AspectFrameLayout previewLayout;
    private CameraPreviewFrameView previewFrameView;

    /**
     * Set at state 2 and never cleared; it gates tap and pinch handling so the manager is not
     * driven before then.
     */
    private boolean streamingReady = false;
    /**
     * Read from the manager at state 2; until then pinch zoom scales against 0.
     */
    private int maxZoom = 0;
    private boolean restartPending = false;
    /**
     * volatile because the start thread writes it while handler code on the main thread reads it.
     */
    protected volatile boolean streaming = false;
    /**
     * Marks that onPause paused the manager, so onResume resumes it only after a pause and not on
     * the first resume, when initViews has already done so.
     */
    private boolean managerPaused = false;
    private int zoomLevel = 0;
    private String pushUrl;


    /**
     * Message 0 starts streaming, message 1 stops it, and message 2 (queued by pinch zoom) applies
     * the zoom level.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Runs the start on a new thread so it does not block the main looper;
                    // streaming ends up true only if the start reports success.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean res = streamingManager.startStreaming();
                            streaming = true;
                            if (!res) {
                                streaming = false;
                            }
                        }
                    }).start();
                    break;
                case 1:
                    // A stop is tried only after a successful start; if the stop fails, streaming
                    // stays true.
                    if (streaming) {
                        boolean res = streamingManager.stopStreaming();
                        if (res) {
                            streaming = false;
                        }
                    }
                    break;
                case 2:
                    // zoomLevel is read when the message is delivered, so the latest pinch value
                    // within the 33 ms delay is the one applied.
                    streamingManager.setZoomValue(zoomLevel);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        previewLayout = (AspectFrameLayout) rootView.findViewById(R.id.cameraPreview_afl);
        previewLayout.setShowMode(AspectFrameLayout.SHOW_MODE.REAL);
        previewFrameView = (CameraPreviewFrameView) rootView.findViewById(R.id.cameraPreview_surfaceView);
        streamingProfile = new StreamingProfile();

        // A malformed URL is only logged, and setup continues.
        try {
            streamingProfile.setPublishUrl(pushUrl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        previewFrameView.setListener(this);

        streamingProfile.setVideoQuality(11)
                .setAudioQuality(11)
                .setEncodingSizeLevel(1)
                .setEncoderRCMode(StreamingProfile.EncoderRCModes.BITRATE_PRIORITY);

        // The DNS manager gets three resolvers in this order: HTTP DNS, the system resolver, then
        // a resolver fixed to a literal address.
        com.qiniu.android.dns.http.DnspodFree httpDnsServer = new com.qiniu.android.dns.http.DnspodFree();
        IResolver localDnsServer = com.qiniu.android.dns.local.AndroidDnsServer.defaultResolver();
        com.qiniu.android.dns.local.Resolver dnspodLocalDnsServer = null;
        try {
            dnspodLocalDnsServer = new com.qiniu.android.dns.local.Resolver(
                    InetAddress.getByName("119.29.29.29"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        streamingProfile.setDnsManager(new DnsManager(
                NetworkInfo.normal, new IResolver[]{httpDnsServer, localDnsServer,
                dnspodLocalDnsServer}))
                .setAdaptiveBitrateEnable(true)
                .setFpsControllerEnable(true)
                .setStreamStatusConfig(
                        new StreamingProfile.StreamStatusConfig(3))
                .setSendingBufferProfile(
                        new StreamingProfile.SendingBufferProfile(0.2f, 0.8f, 3.0f, 20 * 1000));

        // Prefers a third camera facing when the device has one, then the front camera, otherwise
        // the back camera.
        CameraStreamingSetting.CAMERA_FACING_ID facingId;
        if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        } else if (CameraStreamingSetting.hasCameraFacing(CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            facingId = CameraStreamingSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
        int currentCamFacingIndex = facingId.ordinal();


        cameraSetting = new CameraStreamingSetting();
        cameraSetting.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK)
                .setContinuousFocusModeEnabled(true)
                .setRecordingHint(false)
                .setCameraFacingId(facingId)
                .setResetTouchFocusDelayInMs(3000)
                .setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                .setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)
                .setBuiltInFaceBeautyEnabled(true)
                .setFaceBeautySetting(new CameraStreamingSetting.FaceBeautySetting(1.0f, 1.0f, 0.8f))
                .setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY);

        watermarkSetting = new WatermarkSetting(getActivity());

        // Hardware video and audio encoding is requested here; onRecordAudioFailedHandled later
        // switches to software video.
        streamingManager = new MediaStreamingManager(getActivity(), previewLayout,
                previewFrameView, AVCodecType.HW_VIDEO_WITH_HW_AUDIO_CODEC);
        // prepare consumes the camera, watermark and profile settings built above, so they must be
        // fully configured before this call; the second argument is left null.
        streamingManager.prepare(cameraSetting, null, watermarkSetting, streamingProfile);

        streamingManager.setStreamingStateListener(this);
        streamingManager.setStreamingSessionListener(this);
        streamingManager.setStreamStatusCallback(this);


        // The manager is resumed directly here, which is why onResume acts only after a pause. The
        // start queued next may fire before the manager is ready, so state 2 queues another.
        streamingManager.resume();
        scheduleStreamingStart();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment requires arguments; without them getArguments() returns null and this line
        // throws.
        pushUrl = getArguments().getString("pushUrl");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so initViews and the manager setup run once per fragment
        // instance. A cached view is detached from its old parent before it is returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, null);
            initViews();
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (managerPaused) {
            managerPaused = false;
            streamingManager.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (streamingManager != null) {
            managerPaused = true;
            // Dropping queued messages cancels any pending start or zoom, so neither reaches a
            // paused manager.
            handler.removeCallbacksAndMessages(null);
            streamingManager.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (streamingManager != null) {
            streamingManager.destroy();
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        if (streamingReady) {
            // Before readiness the method returns false, so the tap is not consumed.
            streamingManager.doSingleTapUp((int) motionEvent.getX(), (int) motionEvent.getY());
            return true;
        }
        return false;
    }

    @Override
    public boolean onPinchZoom(float v) {
        if (streamingReady && streamingManager.isZoomSupported()) {
            // Scales the pinch factor by maxZoom and clamps the result to 0..maxZoom. With maxZoom
            // 30, a factor of 0.5 gives 15, and a factor of 1.4 gives 42, which clamps to 30.
            zoomLevel = (int) (maxZoom * v);
            zoomLevel = Math.min(zoomLevel, maxZoom);
            zoomLevel = Math.max(0, zoomLevel);
            // Only one zoom message is queued at a time; while one is pending, the new level is
            // still stored but false is returned.
            if (!handler.hasMessages(2)) {
                handler.sendMessageDelayed(handler.obtainMessage(2), 33);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChanged(StreamingState streamingState, Object o) {
        String status = null;
        // Cases follow the declaration order of StreamingState
        switch (streamingState.ordinal()) {
            case 1:
                status = getString(R.string.string_state_preparing);
                break;
            case 2:
                // This is the only place the zoom range is read.
                streamingReady = true;
                maxZoom = streamingManager.getMaxZoom();
                status = getString(R.string.string_state_ready);
                // Queues a fresh start and cancels any start still pending from initViews.
                scheduleStreamingStart();
                break;
            case 3:
                status = getString(R.string.string_state_connecting);
                break;
            case 4:
                status = getString(R.string.string_state_streaming);
                break;
            case 5:
                status = getString(R.string.string_state_ready);
                if (restartPending) {
                    restartPending = false;
                    scheduleStreamingStart();
                }
                break;
            case 0:
            case 6:
                status = getString(R.string.string_state_ready);
                break;
            default:
                // Any other ordinal returns without updating statusText.
                return;
        }
        statusText = status;
    }

    protected void scheduleStreamingStart() {
        // Clearing every queued message first means a start also cancels any pending stop or zoom.
        // Repeated calls collapse into a single start 50 ms after the last one.
        handler.removeCallbacksAndMessages(null);
        handler.sendMessageDelayed(handler.obtainMessage(0), 50);
    }

    @Override
    public Camera.Size onPreviewSizeSelected(List<Camera.Size> list) {
        if (list != null) {
            Iterator<Camera.Size> iterator = list.iterator();

            // Returns the first size, in list order, whose height is at least 480; heights 240,
            // 480, 720 pick the 480 entry. A null list or no match returns null.
            while (iterator.hasNext()) {
                Camera.Size s = iterator.next();
                if (s.height >= 480) {
                    return s;
                }
            }
        }

        return null;
    }

    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return 0;
    }

    @Override
    public boolean onRecordAudioFailedHandled(int code) {
        // After an audio recording failure, switches to software video encoding and starts again;
        // the start result is ignored and true is always returned.
        streamingManager.updateEncodingType(AVCodecType.SW_VIDEO_CODEC);
        streamingManager.startStreaming();
        return true;
    }

    @Override
    public boolean onRestartStreamingHandled(int i) {
        // Restarts on the calling thread and reports whether the start succeeded.
        return streamingManager.startStreaming();
    }

    @Override
    public void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus) {

    }
}
