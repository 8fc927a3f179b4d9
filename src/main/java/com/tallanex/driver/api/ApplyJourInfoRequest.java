/*
 * Posts only the base parameters to the journey-info endpoint. The reply is decoded through
 * StringUtils.parseModel, and its inner data is sent as message 101 on code 0, or messageCn as
 * error 102.
 */
package com.tallanex.driver.api;

import com.tallanex.driver.model.BaseModel;
import com.tallanex.driver.model.route.ApplyJourInfoModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import com.tallanex.driver.config.ApiUrls2;

import support.StringUtils;

public class ApplyJourInfoRequest extends BaseRequest {

    public void requestApplyJourInfo() {
        ByteArrayEntity entity = null;
        try {
            JSONObject json = new JSONObject();
            json.put("baseParam", buildBaseParams());

            // getBytes with a named charset throws a checked exception, which the catch of
            // Exception also covers. If anything fails, the entity stays null and is still posted.
            entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        postJson(ApiUrls2.APPLY_JOUR_INFO_URL, entity);
    }

    @Override
    public int parseResponse(JSONObject response) {
        int code = -1;
        if (response != null) {
            // The code comes from the parsed model instead of response.getInt, so no JSONException
            // path exists here.
            BaseModel<ApplyJourInfoModel> model = StringUtils.parseModel(
                    response.toString(), ApplyJourInfoModel.class);
            if (model.code == 0) {
                sendData(101, model.data);
            } else {
                sendError(102, model.messageCn);
            }
            code = model.code;
        }
        return code;
    }
}
