/*
 * Default QQ share callback bound to a ShareActivity; it receives the parsed JSON result of a
 * share and discards it.
 */
package com.tallanex.driver.ui;

import org.json.JSONObject;

/**
 * <p/>
 * QQ分享回调，仅供回调使用
 *
 */
class DefaultShareListener extends ShareActivity.ShareListener {

    final ShareActivity shareActivity;

    DefaultShareListener(ShareActivity activity) {
        activity.super();
        shareActivity = activity;
    }

    @Override
    protected void onJsonResult(JSONObject response) {
        response.toString();
    }
}
