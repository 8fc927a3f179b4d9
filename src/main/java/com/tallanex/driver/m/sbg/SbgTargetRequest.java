/*
 * Assigns a target user to a route identified by sbgId and reports whether the server accepted it.
 * submitTarget posts sbgId, targetUserId, uid and token on client, and both failure callbacks send
 * code 102 with connectionFailedMessage. A JSON reply goes to handleTargetResponse, which returns
 * the server error code and sends code 101 or 102 to the listener.
 */
package com.tallanex.driver.m.sbg;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.api2.BaseRequest;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SbgTargetRequest extends BaseRequest {

    /**
     * 提交班车路线的目标用户
     *
     * @param sbgId ：班车路线ID
     * @param targetUserId ：目标用户的UID
     */
    public void submitTarget(String sbgId, String targetUserId) {
        RequestParams params = new RequestParams();
        // sbgId
        params.put("sbgId", sbgId);
        // targetUserId
        params.put("targetUserId", targetUserId);
        // uid
        addUidParam(params);
        addTokenParam(params);
        // Neither sbgId nor targetUserId is checked before posting, so an empty value reaches the
        // server and any rejection comes back as a non-zero error code.
        client.post(ApiUrls.sbgTargetUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Error responses with a JSON body land here; the body, including any server error
                // code in it, is ignored and only the generic message is sent.
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleTargetResponse(response);
            }
        });
    }

    /**
     * Same contract as the invite request: error code back, an empty string on success,
     * silence on a null response and an error on a malformed one.
     */
    public int handleTargetResponse(JSONObject response) {
        int errCode = -1;
        if (response != null) {
            try {
                // getInt throws if "error" is missing or unreadable; errCode then stays -1,
                // matching the 102 message sent from the catch block.
                errCode = response.getInt("error");
                if(errCode == 0){
                    // The empty string only marks success; listeners should not expect any content
                    // in it.
                    sendString(100 + 1, "");
                }else{
                    // e.g. a rejected target with code 2 sends ImageUtils.getErrorMessage(2) as
                    // 102 and returns 2.
                    sendError(100 + 2, ImageUtils.getErrorMessage(errCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(100 + 2, connectionFailedMessage);
            }
        }
        return errCode;
    }

}
