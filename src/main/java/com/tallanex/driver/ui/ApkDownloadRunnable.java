/*
 * Runs the APK download on the thread that WelComeActivity.downloadApk starts. It gives
 * ImageLoader2.download the activity, the URL and downloadHandler, which handles progress,
 * completion and failure messages.
 */
package com.tallanex.driver.ui;

import com.tallanex.driver.util.ImageLoader2;

    class ApkDownloadRunnable implements Runnable {
        final WelComeActivity activity;
        final String apkUrl;

        public ApkDownloadRunnable(WelComeActivity welcomeactivity, String url) {
            activity = welcomeactivity;
            apkUrl = url;
        }

        @Override
        public void run() {
            ImageLoader2.download(activity, apkUrl, activity.downloadHandler);
        }
    }
