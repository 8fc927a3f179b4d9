/*
 * Reads the int code of a JSON reply: 0 sends an empty 101 message and other codes send messageCn
 * with 102. If code is absent, an error is sent and -1 is returned.
 */
package com.tallanex.driver.api;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmTask extends BaseRequest {
    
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
    	return code;
    }
}
