/*
 * Asks the server about a group and reports one user, a group id or an error. loadGroupMembers
 * posts group_id with uid and token, and its success callback hands the body to
 * handleUserResponse, which branches on the server code. Code 0 parses data as a UsreModel and
 * sends it with code 101. Code 4001 sends data.group_id as a string with code 103. Any other code
 * goes to sendError with code 102.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.model.UsreModel;
import com.tallanex.driver.util.ErrorMessages;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberApi extends BaseRequest {

    public void loadGroupMembers(String groupId) {
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        addUidParam(params);
        addTokenParam(params);

        client.post(ApiUrls.GROUP_MEMBER_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // For a null body handleUserResponse returns -1 without sending anything.
                int error = handleUserResponse(response);
                if (error == 0) {
                    response.toString();
                }
            }

            @Override
            public void onRetry(int retryNo) {

            }
        });
    }

    /**
     * Copies id, name, photo (into the url field) and type when present, and type must be numeric.
     * A JSONException is only printed, and the partly filled user is still returned, never null.
     */
    private UsreModel parseUser(JSONObject object) {
        UsreModel user = new UsreModel();
        try {
            if (object.has("id")) {
                user.setId(object.getString("id"));
            }
            if (object.has("name")) {
                user.setName(object.getString("name"));
            }
            if (object.has("photo")) {
                user.setUrl(object.getString("photo"));
            }
            if (object.has("type")) {
                user.type = object.getInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Returns the server code, or -1 when the body is null or "error" cannot be read as an int.
     */
    public int handleUserResponse(JSONObject response) {
        int error = -1;
        if (response != null) {
            try {
                error = response.getInt("error");
                if (error == 0) {
                    JSONObject data = response.getJSONObject("data");
                    UsreModel info = parseUser(data);
                    sendSerializable(101, info);
                } else if (error == 4001) {
                    JSONObject data = response.getJSONObject("data");
                    String groupId = data.getString("group_id");
                    sendString(103, groupId);
                } else {
                    sendError(102, ErrorMessages.getErrorMessage(error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, connectionFailedMessage);
            }
        }
        return error;
    }
}
