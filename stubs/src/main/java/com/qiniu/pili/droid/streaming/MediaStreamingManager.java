/* Stand-in for the Qiniu Pili streaming SDK's MediaStreamingManager (not served by any registry). There is no camera or
 * stream server behind it: it only reports, on the main thread, PREPARING when prepared, READY when resumed, CONNECTING and
 * STREAMING when streaming starts, and SHUTDOWN when streaming stops or the manager is paused. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.pili.droid.streaming.widget.AspectFrameLayout;

public class MediaStreamingManager {
    private final Context context;
    private final AspectFrameLayout previewLayout;
    private final GLSurfaceView previewView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AVCodecType encodingType;
    private CameraStreamingSetting cameraSetting;
    private MicrophoneStreamingSetting microphoneSetting;
    private WatermarkSetting watermarkSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback statusCallback;
    private boolean nativeLoggingEnabled;
    private boolean muted;
    private boolean prepared;
    private boolean resumed;
    private boolean streaming;
    private boolean destroyed;
    private String publishedUrl;
    private int zoom;

    public MediaStreamingManager(Context context, AspectFrameLayout previewLayout, GLSurfaceView previewView,
                                 AVCodecType encodingType) {
        this.context = context;
        this.previewLayout = previewLayout;
        this.previewView = previewView;
        this.encodingType = encodingType;
    }

    /** Keeps the settings and reports PREPARING. */
    public synchronized boolean prepare(CameraStreamingSetting cameraSetting, MicrophoneStreamingSetting microphoneSetting,
                                        WatermarkSetting watermarkSetting, StreamingProfile profile) {
        if (destroyed) {
            return false;
        }
        this.cameraSetting = cameraSetting;
        this.microphoneSetting = microphoneSetting;
        this.watermarkSetting = watermarkSetting;
        this.profile = profile;
        prepared = true;
        report(StreamingState.PREPARING);
        return true;
    }

    public synchronized void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public synchronized void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public synchronized void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public synchronized void setNativeLoggingEnabled(boolean enabled) {
        nativeLoggingEnabled = enabled;
    }

    public synchronized void mute(boolean mute) {
        muted = mute;
    }

    /** After prepare: reports READY (the camera would be open now). */
    public synchronized boolean resume() {
        if (destroyed || !prepared) {
            return false;
        }
        if (!resumed) {
            resumed = true;
            report(StreamingState.READY);
        }
        return true;
    }

    /** Stops a running stream (SHUTDOWN) and leaves READY until the next resume. */
    public synchronized void pause() {
        stopInternal();
        resumed = false;
    }

    /** Needs prepare, resume and a publish URL; reports CONNECTING then STREAMING. May be called off the main thread. */
    public synchronized boolean startStreaming() {
        if (destroyed || !prepared || !resumed || profile == null || !profile.hasPublishUrl()) {
            return false;
        }
        if (streaming) {
            return true;
        }
        streaming = true;
        publishedUrl = profile.publishUrl();
        report(StreamingState.CONNECTING);
        report(StreamingState.STREAMING);
        return true;
    }

    /** False when not streaming; otherwise reports SHUTDOWN. */
    public synchronized boolean stopStreaming() {
        return stopInternal();
    }

    public synchronized void destroy() {
        if (destroyed) {
            return;
        }
        streaming = false;
        resumed = false;
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** No camera behind the stand-in, so no zoom range. */
    public int getMaxZoom() {
        return 0;
    }

    public boolean isZoomSupported() {
        return false;
    }

    /** Kept only: there is no camera to zoom. */
    public synchronized void setZoomValue(int value) {
        zoom = value;
    }

    /** The URL the running stream publishes to (what the stream server would see), null when not streaming. */
    public synchronized String getPublishedUrl() {
        return streaming ? publishedUrl : null;
    }

    /** Tap-to-focus; there is no camera to focus. */
    public void doSingleTapUp(int x, int y) {
    }

    public synchronized void updateEncodingType(AVCodecType type) {
        if (type != null) {
            encodingType = type;
        }
    }

    public synchronized void setStreamingProfile(StreamingProfile profile) {
        if (profile != null) {
            this.profile = profile;
        }
    }

    private boolean stopInternal() {
        if (!streaming || destroyed) {
            return false;
        }
        streaming = false;
        publishedUrl = null;
        report(StreamingState.SHUTDOWN);
        return true;
    }

    /** Delivered on the main thread to the listener set at that time. */
    private void report(final StreamingState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener listener;
                synchronized (MediaStreamingManager.this) {
                    if (destroyed) {
                        return;
                    }
                    listener = stateListener;
                }
                if (listener != null) {
                    listener.onStateChanged(state, null);
                }
            }
        });
    }
}
