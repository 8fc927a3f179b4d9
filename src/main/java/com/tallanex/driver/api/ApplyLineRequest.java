/*
 * Sends a line application for one lineId and decodes the reply. On code 0 only the nested "data"
 * object becomes an ApplyLineResultModel sent as message 101; other codes send messageCn as error
 * 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.route.ApplyLineResultModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class ApplyLineRequest extends BaseRequest {

    public void requestApplyLine(String lineId) {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            // The lineId sits beside baseParam at the top level of the body, not inside it.
            json.put("lineId", lineId);
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.APPLY_LINE_URL, entity);
    }

    /**
     * On code 0, a missing "data" object throws JSONException, so an error is sent yet 0 is
     * returned.
     */
    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    // Only the inner object is parsed, unlike the list requests, which parse the
                    // whole response text.
                    ApplyLineResultModel model = StringUtils.parseObject(response.getJSONObject("data").toString(),
                            ApplyLineResultModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Also reached for a nonzero code with no messageCn; the code is still returned,
                // and the error carries no bundle.
                sendError(102, response.optString("messageCn"));
            }
        }
        return code;
    }
}
