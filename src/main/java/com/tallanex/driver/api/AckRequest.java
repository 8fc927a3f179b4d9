/*
 * Handles an acknowledgement reply: code 0 sends message 101 with an empty string, and any other
 * code sends error 102 with messageCn. The code is returned.
 */
package com.tallanex.driver.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AckRequest extends BaseRequest {

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    sendMessage(101, "");
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A missing code or messageCn lands here. optString yields an empty string, so the
                // error message goes out with no bundle.
                sendError(102, response.optString("messageCn"));
            }
        }
        return code;
    }
}
