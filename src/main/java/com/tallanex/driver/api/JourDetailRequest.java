/*
 * Decodes a journey detail reply. On code 0 the "data" value is read as a string and parsed into a
 * JourDetailModel sent as message 101; other codes send messageCn as error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.route.JourDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class JourDetailRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    JourDetailModel model = StringUtils.parseObject(response.getString("data"), JourDetailModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing "data" on code 0 also lands here, so an error is sent while 0 is
                // returned.
                sendError(102, response.optString("messageCn"));
            }
        }
        return code;
    }
}
