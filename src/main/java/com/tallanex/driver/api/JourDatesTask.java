/*
 * Turns a JSON reply into a callback: when code is 0 the entire reply is parsed as a
 * JourDatesModel and sent with 101, any other code sends messageCn with 102, and a null reply
 * sends nothing.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.list.JourDatesModel;

import org.json.JSONException;
import org.json.JSONObject;

public class JourDatesTask extends BaseRequest {
    
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");

    			if(code == 0){
    				JourDatesModel obj = StringUtils.parseJson(json.toString(), JourDatesModel.class);
    				sendData(101, obj);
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
