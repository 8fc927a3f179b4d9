/* Stand-in for the Baidu Mobile Statistics SDK's StatService (no registry serves the SDK; its report server
 * can't be had): keeps what it is told (auto-trace flags, debug flag); reports nothing. */
package com.baidu.mobstat;

import android.content.Context;

public final class StatService {
    static volatile boolean autoTraceEnabled;
    static volatile boolean autoTraceFlag1;
    static volatile boolean autoTraceFlag2;
    static volatile boolean debugOn;

    private StatService() {
    }

    public static void autoTrace(Context context, boolean flag1, boolean flag2) {
        autoTraceEnabled = true;
        autoTraceFlag1 = flag1;
        autoTraceFlag2 = flag2;
    }

    public static void setDebugOn(boolean on) {
        debugOn = on;
    }
}
