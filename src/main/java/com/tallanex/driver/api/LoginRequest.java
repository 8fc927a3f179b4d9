/*
 * Handles a login reply. On code 0 the "data" object is parsed into a LoginModel and stored on the
 * application, and message 101 is sent with an empty string; other codes send messageCn as error
 * 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class LoginRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    LoginModel model = StringUtils.parseObject(response.getJSONObject("data").toString(), LoginModel.class);
                    // The model goes only to the application, so handlers must read it from there;
                    // message 101 carries no login data.
                    app.setLoginModel(model);
                    sendMessage(101, "");
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        return code;
    }
}
