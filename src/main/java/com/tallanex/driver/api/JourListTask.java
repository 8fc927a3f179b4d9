package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.list.JourListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JourListTask extends BaseRequest {
    
    /**
     * Parses the whole response, not just its data field, into JourListModel. On code 0 it sends
     * 101, otherwise it sends 102 with messageCn.
     */
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				JourListModel obj = StringUtils.parseJson(json.toString(), JourListModel.class);
    				sendData(101, obj);
    			}else{
    				sendError(102, json.getString("messageCn"));
    			} 
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// Stays -1 when json is null (no callback is sent) or has no int code (an error is sent).
    	return code;
    }
}
