/*
 * Posts a caller-supplied uid and a uids string with the stored token and reports the outcome to
 * the handler. Error code 0 sends what=101 with an empty string. A server error code, a parse
 * failure or a network failure sends what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UidsUpdateRequest extends BaseRequest {

    public void submitUids(String uid, String uids) {
        RequestParams params = new RequestParams();
        // The uid comes from the caller, so addUidParam is not used and the stored user id is not
        // sent.
        params.put("uid", uid);
        params.put("uids", uids);
        addTokenParam(params);
        client.post(ApiUrls.UPDATE_UIDS, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stays -1, and nothing is sent, when the body is null.
                int error = -1;
                if (response != null) {
                    try {
                        error = response.getInt("error");
                        if (error == 0) {
                            sendString(101, "");
                        } else {
                            // The error text comes from ImageUtils.getErrorMessage for the server
                            // code.
                            sendError(102, ImageUtils.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable,
                                  Throwable errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }
}
