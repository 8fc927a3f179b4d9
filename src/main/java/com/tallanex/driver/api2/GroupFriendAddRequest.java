/*
 * Adds a friend to a group by posting group_id and friend_id to ApiUrls.ADD_GROUP_FRIEND, with
 * addUidParam and addTokenParam also applied to the params. Either loopj failure callback sends
 * 102 with connectionFailedMessage. A JSON success body goes to handleAddResponse, which sends 101
 * with an empty string on error 0 and 102 with ImageUtils.getErrorMessage(error) for any other
 * code. onSuccess discards its return value.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class GroupFriendAddRequest extends BaseRequest {
    public void addGroupFriend(String groupId,String friendId){
        RequestParams params = new RequestParams();
        params.put("group_id", groupId);
        params.put("friend_id",friendId);
        addUidParam(params);
        addTokenParam(params);
        // addGroupFriend returns nothing, so results reach the caller only through the sends in
        // these callbacks.
        client.post(ApiUrls.ADD_GROUP_FRIEND, params, new JsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleAddResponse(response);

            }
        });

    }

    /**
     * Returns the server "error" code, or -1 for a null body; a body without "error" is
     * logged and sends 102.
     */
    private int handleAddResponse(JSONObject response) {
        int error = -1;
        try {
            if (response == null) {
                return -1;
            }
            error = response.getInt("error");
            // Only an exact 0 counts as success, and negative and positive codes alike take the
            // error branch.
            if (error == 0) {
                sendString(101, "");
            } else {
                sendError(102, ImageUtils.getErrorMessage(error));
            }


        } catch (JSONException e) {
            e.printStackTrace();
            sendError(102, connectionFailedMessage);
        }

        return error;
    }
}
