/*
 * Renames a group by posting its id and new name to ApiUrls.GROUP_RENAME, after addUidParam and
 * addTokenParam have worked on the params. The arguments come name first, then id. Both loopj
 * failure callbacks send 102 with connectionFailedMessage. A JSON success body goes to
 * handleCreateResponse, which sends 101 with an empty string on error 0, or 102 with the mapped
 * message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

public class GroupRenameRequest extends BaseRequest {

    /**
     * An explicit no-argument constructor with an empty body, so construction does only what
     * BaseRequest's no-argument constructor does.
     */
    public GroupRenameRequest(){}
    public void renameGroup(String groupName,String groupId){
        RequestParams params = new RequestParams();
        params.put("group_id",groupId);
        params.put("group_name",groupName);
        addUidParam(params);
        addTokenParam(params);
        client.post(ApiUrls.GROUP_RENAME, params, new JsonHttpResponseHandler() {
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
     * Returns the error code, or -1 on a null body; nothing is sent for a null body, an error for a
     * missing "error" key.
     */
    private int handleCreateResponse(JSONObject response) {
        int error = -1;
        try {
            if (response == null) {
                return -1;
            }
            error = response.getInt("error");
            // Any nonzero code, negatives included, takes the error branch.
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
