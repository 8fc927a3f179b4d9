package com.tallanex.driver.api;

import org.json.JSONException;
import org.json.JSONObject;

public class RyTokenTask extends BaseRequest {

    /**
     * On code 0 the ryToken is stored from data before 101 goes out. If data or ryToken is
     * missing, an error is sent.
     */
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				JSONObject data = json.getJSONObject("data");
    				SessionStore.getInstance().setRongToken(data.getString("ryToken"));	
    				sendMessage(101, "");
    			}else{
    				sendError(102, json.getString("messageCn"));
    			} 
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// -1 when json is null or code is missing.
    	return code;
    }
    
}
