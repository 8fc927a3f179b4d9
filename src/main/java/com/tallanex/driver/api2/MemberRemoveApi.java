/*
 * Removes one member from a group on the server and reports the outcome. removeGroupMember posts
 * group_id and target_uid together with uid and token. Error 0 sends an empty string with code
 * 101. Other codes, JSON errors and transport failures send sendError with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberRemoveApi extends BaseRequest {
    public void removeGroupMember(String groupId, String targetUid) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        // target_uid names the member to remove, separate from the uid that addUidParam adds.
        params.put("target_uid", targetUid);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.REMOVE_MEMBER_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A null body ends the callback with no message to the caller.
                if (response != null) {
                    try {
                        int error = response.getInt("error");
                        // Success carries no data, and the empty string only signals completion.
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
