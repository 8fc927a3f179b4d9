/*
 * Decodes a list reply into an ActivityListModel. On code 0 the whole response text, envelope
 * included, is parsed and sent as message 101; otherwise error 102 carries messageCn.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.list.ActivityListModel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class ActivityListRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    ActivityListModel model = StringUtils.parseObject(response.toString(), ActivityListModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // Stays -1 when the response is null or lacks "code". A null response sends nothing to the
        // handler.
        return code;
    }
}
