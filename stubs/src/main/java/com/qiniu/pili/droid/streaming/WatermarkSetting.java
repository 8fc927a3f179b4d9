/* Stand-in for the Qiniu Pili streaming SDK's WatermarkSetting (not served by any registry): chainable holder of the watermark's
 * image, size, alpha and position. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class WatermarkSetting {

    public enum WATERMARK_SIZE {
        SMALL
    }

    private final Context context;
    private int resourceId;
    private WATERMARK_SIZE size = WATERMARK_SIZE.SMALL;
    private int alpha = 255;
    private float customX;
    private float customY;

    public WatermarkSetting(Context context) {
        this.context = context;
    }

    public WatermarkSetting setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public WatermarkSetting setSize(WATERMARK_SIZE size) {
        this.size = size;
        return this;
    }

    /** 0 (transparent) to 255 (opaque). */
    public WatermarkSetting setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** Position as fractions (0..1) of the frame's width and height. */
    public WatermarkSetting setCustomPosition(float x, float y) {
        this.customX = x;
        this.customY = y;
        return this;
    }
}
