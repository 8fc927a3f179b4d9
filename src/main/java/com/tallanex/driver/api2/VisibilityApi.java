/*
 * Sends the user's visibility setting to the server and reports success or failure. setVisible
 * posts is_visible with uid and token. Error 0 sends an empty string through sendString with code
 * 101. A non-zero code, an unreadable body or a transport failure sends sendError with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class VisibilityApi extends BaseRequest {

    public void setVisible(int visible) {
        RequestParams params = new RequestParams();
        // visible goes out unchanged as an int, and no check limits it to particular values.
        params.put("is_visible", visible);
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.VISIBLE_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body ends the callback with no message to the caller.
                if (response != null) {
                    try {
                        int error = response.getInt("error");
                        if (error == 0) {
                            sendString(101, "");
                        } else {
                            sendError(102, ErrorMessages.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }
        });
    }
}
