/*
 * Invites a user into a group by posting target_uid and group_id to ApiUrls.INVITE_MEMBER, with
 * addUidParam and addTokenParam also applied. Both failure callbacks send 102 with
 * connectionFailedMessage. A JSON success body reaches handleAddResponse. It sends 101 with an
 * empty string when error is 0 and otherwise 102 with ImageUtils.getErrorMessage(error). A body
 * lacking an integer "error" also sends 102, with the connection message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class InviteMemberRequest extends com.tallanex.driver.api2.BaseRequest {

    public InviteMemberRequest(){}
    public void inviteMember(String userId,String groupId){
        RequestParams params = new RequestParams();
        // The userId argument goes out as target_uid, separate from whatever addUidParam puts in
        // the params.
        params.put("target_uid",userId);
        params.put("group_id",groupId);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.INVITE_MEMBER, params, new JsonHttpResponseHandler() {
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
     * Returns the server "error" value, or -1 for a null body; on a null body nothing is sent, so
     * the caller gets no message.
     */
    private int handleAddResponse(JSONObject response) {
        int error = -1;
        try {
            if (response == null) {
                return -1;
            }
            // Only an exact 0 means success, and this assignment sets the return value before
            // either send.
            error = response.getInt("error");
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
