/* Stand-in for the AMap SDK's MapView (not served by any registry): a plain view showing a solid placeholder colour; it owns
 * an AMap that keeps what it is given. Lifecycle calls are forwarded to it by the app. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapViewCore core = new MapViewCore(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AMap getMap() {
        return core.getMap();
    }

    public void onCreate(Bundle savedInstanceState) {
        core.onCreate(savedInstanceState);
    }

    public void onResume() {
        core.onResume();
    }

    public void onPause() {
        core.onPause();
    }

    public void onDestroy() {
        core.onDestroy();
    }

    public void onSaveInstanceState(Bundle outState) {
        core.onSaveInstanceState(outState);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        core.onLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return core.onTouchEvent(event);
    }
}
