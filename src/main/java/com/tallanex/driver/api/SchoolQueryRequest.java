/*
 * Builds a JSON search body, posts it with the inherited postJson, and turns the {code, messageCn,
 * data} reply into handler messages. AddressQueryRequest reuses both query and parseResponse with
 * its own URL.
 */
package com.tallanex.driver.api;

import android.os.Bundle;
import android.os.Message;

import com.tallanex.driver.model.DistrictsModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import java.util.ArrayList;

/**
 * Searches the schools of a district by name. Success sends 101 with the
 * matches, data[]{id, name}, as a parcelable list of DistrictsModel under "data" (empty when
 * there are none).
 */
public class SchoolQueryRequest extends BaseRequest {

    public void querySchools(String districtId, String keyword) {
        query(ApiUrls2.SCHOOL_QUERY_URL, districtId, keyword);
    }

    /** Posts {baseParam, districtId, keyword} to the given search endpoint. */
    protected void query(String url, String districtId, String keyword) {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            // baseParam comes from the inherited buildBaseParams and is nested as one value beside
            // the two search fields.
            json.put("baseParam", buildBaseParams());
            json.put("districtId", districtId);
            json.put("keyword", keyword);

            // UTF-8 bytes keep non-ASCII keywords as typed.
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(url, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        // A null reply returns -1 and sends nothing to the handler.
        int code = -1;
        if (response != null) {
            try {
                code = response.getInt("code");
                if (code == 0) {
                    ArrayList<DistrictsModel> list = new ArrayList<DistrictsModel>();
                    // optJSONArray gives null for a missing or non-array "data", and the loop
                    // guard then yields an empty list, so success with no matches still sends 101.
                    JSONArray array = response.optJSONArray("data");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        DistrictsModel model = new DistrictsModel();
                        model.id = item.optString("id");
                        model.name = item.optString("name");
                        list.add(model);
                    }
                    // Without a handler the parsed list is dropped, yet 0 is still returned.
                    if (handler != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", list);
                        Message msg = new Message();
                        msg.what = 101;
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                    }
                } else {
                    // getString throws when messageCn is missing; the catch then falls back to
                    // optString, which gives "".
                    sendError(102, response.getString("messageCn"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, response.optString("messageCn"));
            }
        }
        // If an item in data is not an object, the catch sends 102 while code is already 0.
        return code;
    }
}
