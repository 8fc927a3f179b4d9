package com.tallanex.driver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallanex.driver.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Static helpers: image display through Universal Image Loader, dp conversion, phone calls, the
 * apk download and the QQ install check.
 */
public class ImageLoader2 {

    /**
     * Told whether chat messages are unread (1) or not (0). The unread dot on the main screen is
     * set by the caller itself and nothing else shows the state, so there is nothing to do here.
     */
    public static void setUnreadState(BaseApplication app, int state) {
    }

    /**
     * Shows the image at url in the view; a null or empty url leaves the view as it is.
     */
    public static void displayImage(String url, ImageView imageView) {
        if (url == null || url.length() == 0 || imageView == null || !ImageLoader.getInstance().isInited()) {
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    public static void display(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void load(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public static int dpToPx(int dp) {
        float density = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Dials the number at once (ACTION_CALL). Without the CALL_PHONE permission nothing happens.
     */
    public static void callPhone(String phone) {
        if (phone == null || phone.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            BaseApplication.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showSoftInput(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Downloads url into the "apk" folder of the external files dir (the cache dir when there is
     * none), on the calling thread. Sends what 4 with obj int[]{total, done} while reading, then
     * what 2 with obj the file path, or what 3 on any failure.
     */
    public static void download(Activity activity, String url, Handler handler) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File dir = activity.getExternalFilesDir("apk");
            if (dir == null) {
                dir = new File(activity.getCacheDir(), "apk");
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String name = Uri.parse(url).getLastPathSegment();
            if (name == null || !name.endsWith(".apk")) {
                name = "update.apk";
            }
            File file = new File(dir, name);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                handler.obtainMessage(3).sendToTarget();
                return;
            }
            int total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int done = 0;
            int len;
            int lastPercent = -1;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                if (total > 0 && done * 100L / total != lastPercent) {
                    lastPercent = (int) (done * 100L / total);
                    handler.obtainMessage(4, new int[] {total, done}).sendToTarget();
                }
            }
            out.flush();
            handler.obtainMessage(2, file.getAbsolutePath()).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            handler.obtainMessage(3).sendToTarget();
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
