/*
 * Submits an invite code for the current user and reports whether the server accepted it.
 * submitInviteCode posts uid, inviteCode and token on client, and both failure callbacks send code
 * 102 with connectionFailedMessage. A JSON reply goes to handleInviteResponse, which sends code
 * 101 with an empty string on error 0 or code 102 with mapped error text otherwise.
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

public class InviteCodeRequest extends BaseRequest {

    /**
     * 提交邀请码
     */
    public void submitInviteCode(String inviteCode) {
        RequestParams params = new RequestParams();
        // uid
        addUidParam(params);
        // 邀请码
        params.put("inviteCode",inviteCode);
        addTokenParam(params);
        // onSuccess only delegates, so handleInviteResponse can also be called directly with a
        // JSONObject and produce the same messages.
        client.post(ApiUrls.inviteCodeUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                sendError(100 + 2, connectionFailedMessage);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                handleInviteResponse(response);
            }
        });
    }

    /**
     * Returns -1 with no listener message for a null response, an error for no "error" field. On
     * success an empty string is sent, because the server returns nothing the caller needs.
     */
    public int handleInviteResponse(JSONObject response) {
        int errCode = -1;
        if (response != null) {
            try {
                errCode = response.getInt("error");
                if(errCode == 0){
                    sendString(100 + 1, "");
                }else{
                    // Non-zero codes become display text through ImageUtils.getErrorMessage, while
                    // the raw code is still returned to a direct caller.
                    sendError(100 + 2, ImageUtils.getErrorMessage(errCode));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reached when "error" is missing or unreadable; errCode stays -1, so the return
                // value and the 102 message agree that parsing failed.
                sendError(100 + 2, connectionFailedMessage);
            }
        }
        return errCode;
    }
}
