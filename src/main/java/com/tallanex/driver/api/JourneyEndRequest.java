/*
 * Ends a journey by posting its id, then reads a payload-free reply. postJourney builds the
 * {baseParam, jourId} body that requestJourneyEnd sends; parseResponse sends message 101 with an
 * empty string on code 0 or messageCn as error 102.
 */
package com.tallanex.driver.api;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

public class JourneyEndRequest extends BaseRequest {

    /**
     * The endpoint is fixed here; postJourney takes the URL as a parameter so the same body can go
     * to another journey endpoint.
     */
    public void requestJourneyEnd(String jourId) {
        postJourney(ApiUrls2.JOURNEY_END_URL, jourId);
    }

    /** Posts {baseParam, jourId} to the given journey endpoint. */
    protected void postJourney(String url, String jourId) {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());
            json.put("jourId", jourId);

            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            // On failure the entity stays null and postJson is still called.
            e.printStackTrace();
        }
        postJson(url, entity);
    }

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
                sendError(102, response.optString("messageCn"));
            }
        }
        // The server code is returned, or -1 if the reply was null or had no "code".
        return code;
    }
}
