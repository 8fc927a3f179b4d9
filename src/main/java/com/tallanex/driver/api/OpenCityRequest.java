/*
 * Fetches the list of open cities. The reply is judged by its boolean "success" field: true parses
 * the "data" string into an OpenCityModel sent as message 101, and false sends messageCn as error
 * 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.OpenCityModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class OpenCityRequest extends BaseRequest {

    public void requestOpenCities() {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            // On failure the entity remains null and is still posted.
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.OPEN_CITY_URL, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        boolean success = false;
        if (response != null) {
            try {
                success = response.getBoolean("success");
                if (success) {
                    // A missing "data" throws into the catch, which sends an error although
                    // success is already true.
                    OpenCityModel model = StringUtils.parseObject(response.getString("data"), OpenCityModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // Converts success into the 0 or -1 code the base class expects. In the case above, 0 is
        // returned.
        if (success) {
            return 0;
        }
        return -1;
    }
}
