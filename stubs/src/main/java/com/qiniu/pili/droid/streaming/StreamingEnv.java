/* Stand-in for the Qiniu Pili streaming SDK's StreamingEnv (not served by any registry): only keeps that it was initialised. */
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private static Context appContext;

    private StreamingEnv() {
    }

    public static synchronized void init(Context context) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }
}
