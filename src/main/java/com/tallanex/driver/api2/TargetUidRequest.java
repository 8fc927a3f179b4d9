/*
 * Posts a target uid together with the stored uid and token and reports the result to the handler.
 * Error code 0 sends what=101 with an empty string. A server error code, a parse failure or a
 * network failure sends what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TargetUidRequest extends BaseRequest {

    /**
     * 提交目标UID
     */
    public void submitTargetUid(String targetUid) {
        RequestParams params = new RequestParams();
        // The target uid is sent as given, with no check here.
        params.put("target_uid", targetUid);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.TARGET_UID, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stays -1, and nothing reaches the handler, when the body is null.
                int error = -1;
                if(response != null){
                    try {
                        error = response.getInt("error");
                        if(error == 0){
                            sendString(101,"");
                        }else{
                            // ImageUtils.getErrorMessage supplies the text for the non-zero server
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
