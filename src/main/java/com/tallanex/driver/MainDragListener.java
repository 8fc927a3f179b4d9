/*
 * Forwards DragLayout drag events to MainActivity: each slide fraction v sets complementary alphas
 * on two activity views, while expand and collapse do nothing.
 */
package com.tallanex.driver;

import android.view.View;

import com.tallanex.driver.widget.DragLayout;

class MainDragListener implements DragLayout.DragListener {

    final MainActivity activity;

    @Override
    public void onSlide(float v) {
        // the title icon fades out while the drag background fades in
        activity.mainMeImg.setAlpha(1 - v);
        activity.dragBgLayout.setAlpha(v);
        // For v = 0.3 the alphas are 0.7 and 0.3; at v of 0 or less the background is GONE, which
        // takes it out of layout.
        if (v > 0) {
            activity.dragBgLayout.setVisibility(View.VISIBLE);
        } else {
            activity.dragBgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onExpand() {
    }

    @Override
    public void onCollapse() {
    }

    MainDragListener(MainActivity activity) {
        this.activity = activity;
    }

}
