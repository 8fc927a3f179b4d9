/*
 * Posts a caller-supplied uid and a target uid with the stored token and reports the result to the
 * handler. Error code 0 sends what=101 with an empty string. A server error code, a parse failure
 * or a network failure sends what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetUserRequest extends BaseRequest {

    /**
     * 提交目标用户
     */
    public void submitTargetUser(String uid, String targetUid) {
        RequestParams params = new RequestParams();
        // The uid is the caller's argument, not the stored user id that addUidParam would add.
        params.put("uid", uid);
        params.put("target_uid", targetUid);
        addTokenParam(params);
        client.post(ApiUrls.TARGET_USER, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stays -1, and no message goes out, when the body is null.
                int error = -1;
                if (response != null) {
                    try {
                        error = response.getInt("error");
                        if (error == 0) {
                            sendString(101, "");
                        } else {
                            // A non-zero code is converted to text by ImageUtils.getErrorMessage.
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
