/*
 * Sets a numeric type on a group and reports only success or failure. requestGroupType posts
 * group_id and type with uid and token. Error 0 sends an empty string through sendString with code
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

public class GroupTypeApi extends BaseRequest {

    public void requestGroupType(String groupId, int type) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        // type is sent as the int passed in, with no range check here.
        params.put("type", type);
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.GROUP_TYPE_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body returns without notifying the caller.
                if (response != null) {
                    try {
                        int error = response.getInt("error");
                        if (error == 0) {
                            // The empty string carries no data and only signals that the server
                            // accepted the change.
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
