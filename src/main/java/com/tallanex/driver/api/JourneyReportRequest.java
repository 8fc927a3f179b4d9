/*
 * Reports the vehicle's current position during a journey and decodes the updated journey.
 * reportJourneyLocation posts raw and corrected locations, speed, corrected distance, extra info
 * and the next route point order; on code 0 the "data" string becomes a JourneyModel sent as
 * message 101, otherwise messageCn goes out as error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.route.JourneyModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class JourneyReportRequest extends BaseRequest {

    public void reportJourneyLocation(String corrLocation, String location,
                                      String jourId, String extraInfo, int routePointOrder, float speed,
                                      float corrDistance) {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            json.put("jourId", jourId);
            json.put("location", location);
            json.put("corrLocation", corrLocation);
            // The float values are widened to double by JSONObject.put. For example, 0.1f is
            // written as 0.10000000149011612, not 0.1.
            json.put("corrDistance", corrDistance);
            // A NaN or infinite speed or distance makes put throw JSONException, so no body is
            // built and a null entity is posted.
            json.put("speed", speed);
            json.put("extraInfo", extraInfo);
            // The routePointOrder parameter is sent under the key "nextRoutePointOrder".
            json.put("nextRoutePointOrder", routePointOrder);

            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.JOURNEY_REPORT_URL, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    JourneyModel model = StringUtils.parseObject(response.getString("data"), JourneyModel.class);
                    sendData(101, model);
                } else {
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // Returns the server code; a missing "data" on code 0 sends an error yet still returns 0.
        return code;
    }
}
