/*
 * Turns touches on a GL preview surface into two callbacks: taps from a GestureDetector and a
 * running zoom value from a ScaleGestureDetector. onTouchEvent offers each event to the tap
 * detector first, and passes it to the scale detector only when the tap detector reports it
 * unhandled. The zoom value is held in the view and multiplied by every pinch step, so it carries
 * over from one pinch to the next.
 */
package com.tallanex.driver.view;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Camera preview surface for the live push. A single tap and a pinch are reported to the
 * PreviewCallback; the pinch as a zoom fraction between 0.01 and 1.
 */
public class CameraPreviewFrameView extends GLSurfaceView {

    public interface PreviewCallback {
        boolean onSingleTapUp(MotionEvent e);

        boolean onPinchZoom(float factor);
    }

    private PreviewCallback callback;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    /**
     * Starts at the upper bound, so a pinch can only lower it at first; e.g. 1.0 times a step of
     * 0.5 gives 0.5, and repeated shrinking steps stop at 0.01.
     */
    private float zoomFactor = 1.0f;

    public CameraPreviewFrameView(Context context) {
        super(context);
        initDetectors(context);
    }

    public CameraPreviewFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetectors(context);
    }

    public void setPreviewCallback(PreviewCallback callback) {
        this.callback = callback;
    }

    /**
     * Has the same effect as setPreviewCallback; whichever of the two is called last wins.
     */
    public void setListener(PreviewCallback callback) {
        this.callback = callback;
    }

    private void initDetectors(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (callback != null) {
                    callback.onSingleTapUp(e);
                }
                return false;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomFactor *= detector.getScaleFactor();
                zoomFactor = Math.max(0.01f, Math.min(zoomFactor, 1.0f));
                return callback != null && callback.onPinchZoom(zoomFactor);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            return scaleDetector.onTouchEvent(event);
        }
        return false;
    }
}
