/*
 * Asks the server to check the current driver's information. Unlike most requests, the reply is
 * judged by a boolean "success" field: true parses "data" into a CheckDriverInfoModel sent as
 * message 101, and false sends messageCn as error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.CheckDriverInfoModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class CheckDriverInfoRequest extends BaseRequest {

    public void requestCheckDriverInfo() {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            // driverId repeats the userId already carried inside baseParam.
            json.put("driverId", app.getUserPrefs().getUserId());

            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.CHECK_DRIVER_INFO_URL, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        boolean success = false;
        if (response != null) {
            try {
                success = response.getBoolean("success");
                if (success) {
                    // If "data" is absent, the catch below sends an error, but success is already
                    // true.
                    CheckDriverInfoModel model = StringUtils.parseObject(response.getString("data"), CheckDriverInfoModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // Maps the boolean onto the 0 or -1 convention postJson checks. In the case above, 0 is
        // returned despite the error message.
        if (success) {
            return 0;
        }
        return -1;
    }
}
