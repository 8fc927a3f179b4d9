/*
 * WebViewClient for StoryActivity that loads every followed link in the same WebView.
 */
package com.tallanex.driver.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class StoryWebViewClient extends WebViewClient {
    final StoryActivity storyActivity;

    StoryWebViewClient(StoryActivity storyActivity) {
        super();
        this.storyActivity = storyActivity;
    }

    // 在当前webview中打开链接
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);// 加载指定url
        // Returning true marks the load as handled here, since loadUrl above has already started
        // it.
        return true;
    }
}
