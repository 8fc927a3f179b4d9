/*
 * Posts a uid list for a group with the stored uid and token and reports the outcome to the
 * handler. Error code 0 sends what=101 with an empty string. A server error code, a parse failure
 * or a network failure sends what=102 with a message.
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
 * 群成员列表请求
 */
public class GroupUidListRequest extends BaseRequest {

    /**
     * 提交群成员列表
     */
    public void submitGroupUidList(String uid_list, String groupId) {
        RequestParams params = new RequestParams();
        // The caller's uid_list string is sent as given; no format is applied here.
        params.put("uid_list", uid_list);
        params.put("group_id", groupId);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.GROUP_UID_LIST, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When the body is null nothing is sent, so the caller hears neither success nor
                // failure.
                int error = -1;
                if (response != null) {
                    try {
                        error = response.getInt("error");
                        if (error == 0) {
                            sendString(101, "");
                        } else {
                            // ImageUtils.getErrorMessage turns the server code into text before it
                            // reaches the handler.
                            sendError(102,ImageUtils.getErrorMessage(error));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendError(102, connectionFailedMessage);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String throwable,
                                  Throwable errorResponse) {
                sendError(102, connectionFailedMessage);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                sendError(102, connectionFailedMessage);
            }
        });
    }

}
