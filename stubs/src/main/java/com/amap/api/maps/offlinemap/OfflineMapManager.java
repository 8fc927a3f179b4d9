/* Stand-in for the AMap SDK's OfflineMapManager (not served by any registry): there is no offline-map server behind the
 * stand-in, so a download request is answered with the AMap-failure status. */
package com.amap.api.maps.offlinemap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapException;

public final class OfflineMapManager {

    public interface OfflineMapDownloadListener {
        void onDownload(int status, int completeCode, String downName);

        void onCheckUpdate(boolean hasNew, String name);

        void onRemove(boolean success, String name, String describe);
    }

    /** Download status meaning the AMap service failed (the app logs it as EXCEPTION_AMAP). */
    private static final int STATUS_EXCEPTION_AMAP = 102;

    private final Context context;
    private final OfflineMapDownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Throws for a missing city name; otherwise reports on the main thread that the download could not be made. */
    public void downloadByCityName(final String cityName) throws AMapException {
        if (destroyed) {
            throw new AMapException("offline map manager destroyed");
        }
        if (cityName == null || cityName.trim().length() == 0) {
            throw new AMapException("invalid city name");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onDownload(STATUS_EXCEPTION_AMAP, 0, cityName);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }
}
