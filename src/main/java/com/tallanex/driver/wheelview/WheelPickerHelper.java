package com.tallanex.driver.wheelview;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Reads the screen size of an activity for sizing the date picker.
 */
public class WheelPickerHelper {

    private final Activity activity;

    public WheelPickerHelper(Activity activity) {
        this.activity = activity;
    }

    /** The screen height in pixels. */
    public int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
