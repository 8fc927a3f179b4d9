/*
 * Handles a login reply that also persists the session. On code 0 the parsed LoginModel is stored
 * on the application, and its token, user id, phone number and ryToken are saved to user
 * preferences before message 101 is sent.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

import support.StringUtils;

public class LoginSessionRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    LoginModel model = StringUtils.parseObject(response.getJSONObject("data").toString(), LoginModel.class);
                    app.setLoginModel(model);
                    // These preference values are what buildBaseParams and postJson's headers
                    // read, so later requests carry this session.
                    app.getUserPrefs().setToken(model.token);
                    app.getUserPrefs().setUserId(model.driver.userId);
                    app.getUserPrefs().setPhoneNum(model.driver.phoneNum);
                    app.getUserPrefs().setRongToken(model.ryToken);
                    sendMessage(101, "");
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // -1 for a null reply or a missing "code", otherwise the server's code.
        return code;
    }
}
