/*
 * Posts a check_uid value to ApiUrls.CHECK_UID, after addUidParam and addTokenParam have also
 * worked on the params, and reports the outcome through BaseRequest's senders. Both loopj failure
 * callbacks send 102 with connectionFailedMessage. A JSON success body goes to
 * handleCreateResponse, which turns error 0 into sendString(101, "") and any other code into 102
 * with its looked-up message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class CheckUidRequest extends BaseRequest {
    public void checkUid(String checkUid){
        RequestParams params = new RequestParams();
        params.put("check_uid",checkUid);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.CHECK_UID, params, new JsonHttpResponseHandler() {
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
     * A null body returns -1 and sends nothing. A body without an integer "error" throws, so 102
     * is sent with the connection message and -1 is returned. The onSuccess caller ignores the
     * result.
     */
    private int handleCreateResponse(JSONObject response) {
        int error = -1;
        try {
            if (response == null) {
                return -1;
            }
            error = response.getInt("error");
            if (error == 0) {
                sendString(101,"");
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
