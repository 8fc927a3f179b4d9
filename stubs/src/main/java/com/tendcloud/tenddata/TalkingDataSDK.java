/* Stand-in for the TalkingData analytics SDK's TalkingDataSDK (no registry serves the SDK; its report server
 * can't be had): keeps what it is told (app id, channel, crash-report flag, pages now open); reports nothing. */
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class TalkingDataSDK {
    static volatile String appId;
    static volatile String channelId;
    static volatile String custom;
    static volatile boolean reportUncaughtExceptions;
    static final List<String> openPages = new ArrayList<String>();

    private TalkingDataSDK() {
    }

    public static void initSDK(Context context, String appId, String channelId, String custom) {
        TalkingDataSDK.appId = appId;
        TalkingDataSDK.channelId = channelId;
        TalkingDataSDK.custom = custom;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        reportUncaughtExceptions = enabled;
    }

    public static void onPageBegin(Context context, String pageName) {
        synchronized (openPages) {
            openPages.add(pageName);
        }
    }

    public static void onPageEnd(Context context, String pageName) {
        synchronized (openPages) {
            openPages.remove(pageName);
        }
    }
}
