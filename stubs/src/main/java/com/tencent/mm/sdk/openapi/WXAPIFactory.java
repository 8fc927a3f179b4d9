/* Stand-in for the WeChat SDK's WXAPIFactory (no registry serves the SDK; WeChat itself can't be had here):
 * makes IWXAPI objects that report WeChat as not installed: isWXAppInstalled() is false, sendReq returns
 * false and sends nothing, no answer (so no payment) is ever reported. Only a test may pretend otherwise,
 * through setWXAppInstalledForTest. */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {

    /** The API level the pretend-installed WeChat of a test reports. */
    private static final int TEST_WECHAT_API_LEVEL = 0x25000000;

    private static volatile boolean wxAppInstalled = false;

    private WXAPIFactory() {
    }

    /**
     * TEST-ONLY hook: makes the IWXAPI objects report WeChat as installed (sendReq then hands the
     * request to the package com.tencent.mm by an Intent). Defaults to false. App code must never call it.
     */
    public static void setWXAppInstalledForTest(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context == null ? null
                    : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId != null && appId.length() > 0) {
                this.appId = appId;
            }
            registered = isWXAppInstalled() && this.appId != null && this.appId.length() > 0;
            return registered;
        }

        @Override
        public void unregisterApp() {
            registered = false;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppInstalled;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            return isWXAppInstalled() ? TEST_WECHAT_API_LEVEL : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || req == null || !req.checkArgs() || context == null) {
                return false;
            }
            Bundle bundle = new Bundle();
            req.toBundle(bundle);
            bundle.putString("registeredAppId", appId);
            Intent intent = new Intent("com.tencent.mm.sdk.stand_in.REQUEST")
                    .setPackage("com.tencent.mm")
                    .putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        /** WeChat never answers here, so there is nothing to hand on. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            return false;
        }
    }
}
