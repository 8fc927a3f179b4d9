/*
 * Sends a greet apply status for a uid and a greet_uid to ApiUrls.GREET_APPLY_STATUS. The uid
 * comes from the caller, and only addTokenParam is applied. Both failure callbacks send 102 with
 * connectionFailedMessage. A JSON body goes to handleGreetStatusUpdateResponse, which sends 101
 * with an empty string on error 0 and 102 with the mapped message otherwise.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class GreetApplyStatusRequest extends BaseRequest {
    public void updateGreetStatus(String uid,String greetUid,int applyStatus){
        RequestParams params = new RequestParams();
        params.put("uid",uid);
        params.put("greet_uid",greetUid);
        params.put("apply_status",applyStatus);
        addTokenParam(params);
        client.post(ApiUrls.GREET_APPLY_STATUS, params,new JsonHttpResponseHandler(){
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int i, Header[] headers, JSONObject response) {
                handleGreetStatusUpdateResponse(response);
            }
        });
    }

    /**
     * A null body returns -1 and sends nothing. If "error" is missing or not numeric, the body
     * throws and 102 is sent with the connection message. The method then returns -1, since error
     * was never assigned.
     */
    public int handleGreetStatusUpdateResponse(JSONObject jo) {
        int error = -1;
        try {
            if (jo != null) {
                error = jo.getInt("error");
                if (error == 0) {

                    sendString(101,"");
                } else {
                    sendError(102, ImageUtils.getErrorMessage(error));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sendError(102, connectionFailedMessage);
        }
        return error;
    }
}
