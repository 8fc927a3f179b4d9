/*
 * Decodes a generic list reply. On code 0 the full response text, not just "data", is parsed into
 * a NormalListModel and sent as message 101; other codes send messageCn as error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.list.NormalListModel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class NormalListRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    NormalListModel model = StringUtils.parseObject(response.toString(), NormalListModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // -1 means a null reply or a missing "code".
        return code;
    }
}
