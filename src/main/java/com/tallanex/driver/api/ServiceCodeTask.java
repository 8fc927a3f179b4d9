package com.tallanex.driver.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceCodeTask extends BaseRequest {
    
    /**
     * Success sends 101 with an empty string and no payload. Failure sends 102 with messageCn.
     */
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			
    			if(code == 0){
    				sendMessage(101, "");
    			}else{
    				sendError(102, json.getString("messageCn"));
    			} 

			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// -1 means a null response (nothing sent) or a missing code (an error sent).
    	return code;
    }
}
