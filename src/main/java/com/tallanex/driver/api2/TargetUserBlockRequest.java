/*
 * Blocks a target user by posting target_uid to ApiUrls.TARGET_USER_BLOCK, with addUidParam and
 * addTokenParam also applied to the params. Either loopj failure callback sends 102 with
 * connectionFailedMessage. On a JSON success body, handleCreateResponse sends 101 with an empty
 * string when error is 0, and 102 with ImageUtils.getErrorMessage(error) for any other code.
 * onSuccess does not use the int it returns.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class TargetUserBlockRequest extends com.tallanex.driver.api2.BaseRequest{

    /**
     * An empty no-argument constructor that only runs BaseRequest's no-argument constructor.
     */
    public TargetUserBlockRequest(){}

    public void blockUser(String userId){
        RequestParams params = new RequestParams();
        params.put("target_uid", userId);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.TARGET_USER_BLOCK, params, new JsonHttpResponseHandler() {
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
                handleCreateResponse(response);

            }
        });

    }

    /**
     * Returns the server error code, or -1 for a null body; no message is sent on a null body, an
     * error on a missing "error" key.
     */
    private int handleCreateResponse(JSONObject response) {
        int error = -1;
        try {
            if (response == null) {
                return -1;
            }
            // getInt throws when "error" is absent or not a number, which lands in the catch and
            // sends 102 while error stays -1.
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
