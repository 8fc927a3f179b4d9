/*
 * Sends a new location for a group to the server and reports only whether the update succeeded.
 * updateGroupLocation posts location and group_id with uid and token. On error 0 it sends an empty
 * string with code 101. A non-zero code, a JSON error or a transport failure becomes sendError
 * with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupLocationApi extends BaseRequest {

    public void updateGroupLocation(String location, String groupId) {
        RequestParams params = new RequestParams();
        // location and group_id go out exactly as given, and nothing here checks the format of
        // location.
        params.put("location", location);
        params.put("group_id", groupId);
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.GROUP_LOCATION_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body sends nothing, so the caller receives no message for it.
                if (response != null) {
                    try {
                        int error = response.getInt("error");
                        if (error == 0) {
                            // Success carries no payload, and the empty string only marks
                            // completion.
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
