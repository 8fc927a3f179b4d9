/*
 * Posts a group application with the given uid, group id and apply status plus the stored token.
 * On error code 0 it sends the group name to the handler as what=101. Server error codes, parse
 * failures and network failures all arrive as what=102 with a message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 群申请请求
 */
public class GroupApplyRequest extends BaseRequest {

    /**
     * 提交群申请
     */
    public void submitGroupApply(String uid, final String groupId, int applyStatus) {
        RequestParams params = new RequestParams();
        // The uid comes from the caller rather than from addUidParam, so the stored user id is not
        // sent here.
        params.put("uid", uid);
        params.put("group_id", groupId);
        params.put("apply_status", applyStatus);
        addTokenParam(params);
        client.post(ApiUrls.GROUP_APPLY, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stays -1, and no message reaches the handler, when the response is null.
                int error = -1;
                if (response != null) {
                    try {
                        error = response.getInt("error");
                        if (0 == error) {
                            // getJSONObject throws when "data" is absent, and then an error
                            // message reaches the handler.
                            JSONObject jsonObject = response.getJSONObject("data");
                            // Starts empty, so the handler gets an empty string when neither data
                            // nor the top level has group_name.
                            String groupName = "";
                            if(jsonObject.has("group_name")){
                                groupName = jsonObject.getString("group_name");
                            }
                            // Checked after the data object, so a top-level group_name overrides
                            // one found inside data.
                            if (response.has("group_name")) {
                                groupName = response.getString("group_name");
                            }
                            sendString(101,groupName);
                        } else {
                            // A non-zero code is turned into text by ImageUtils.getErrorMessage
                            // before it goes out.
                            sendError(102, ImageUtils.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable,
                                  Throwable errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }
}
