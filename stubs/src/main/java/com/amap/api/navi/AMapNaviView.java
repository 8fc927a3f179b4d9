/* Stand-in for the AMap navigation SDK's AMapNaviView (not served by any registry): a plain view with a solid placeholder
 * colour; after onCreate it tells its AMapNaviViewListener the view is loaded. */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows only a solid colour and no map, and onResume, onPause and setViewOptions just store state,
 * unlike AMap's view, which renders and drives the navigation map.
 */
public class AMapNaviView extends FrameLayout {
    /** Plain placeholder colour standing for the navigation map. */
    private static final int PLACEHOLDER_COLOR = 0xFFE6E9EE;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapNaviViewListener listener;
    private AMapNaviViewOptions options = new AMapNaviViewOptions();
    private boolean created;
    private boolean resumed;
    private boolean destroyed;

    public AMapNaviView(Context context) {
        super(context);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(PLACEHOLDER_COLOR);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (created || destroyed) {
            return;
        }
        created = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onNaviViewLoaded();
                }
            }
        });
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        this.listener = listener;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        if (options != null) {
            this.options = options;
        }
    }
}
