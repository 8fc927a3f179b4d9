package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.route.ApplyLineDetailModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLineDetailTask extends BaseRequest {      
    /**
     * Only the data field is parsed. If it is missing, the JSONException is printed and an
     * error is sent, but code still comes back as 0.
     */
    @Override
    public int parseResponse(JSONObject json) {
        int code = -1;
        
        if (json != null) {
            try {
            	// 解析json
                code = json.getInt("code");
                if (code == 0) {
                    // 获取data
                	ApplyLineDetailModel obj = StringUtils.parseJson(json.getString("data"), ApplyLineDetailModel.class);
                    sendData(101, obj);
                } else {
                    sendError(102, json.getString("messageCn"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
                sendError(102, json.optString("messageCn"));
            }
        }
        
        // -1 for a null json or a missing code.
        return code;
    }
}
