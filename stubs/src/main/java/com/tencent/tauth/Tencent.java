/* Stand-in for the QQ open SDK's Tencent (no registry serves the SDK; QQ itself can't be had here):
 * QQ is never installed, so shareToQQ answers the listener's onError with a UiError saying so, and there
 * is never an activity result from QQ to hand on. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
    /** Error code of a share that could not start because QQ is not installed. */
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context));
    }

    /** QQ is not installed: the listener's onError is told so at once and nothing is shared. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed",
                    "QQ is not installed on this device; nothing was shared"));
        }
    }

    /** No QQ request was ever started, so no result belongs to QQ: false. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** No QQ request was ever started, so no result belongs to QQ: false, and the listener is not called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
