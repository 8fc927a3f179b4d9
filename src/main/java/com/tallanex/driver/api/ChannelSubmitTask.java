/*
 * Posts a channel choice to the server and turns its reply into a callback. submitChannel builds a
 * JSON body with the base parameters, the channelId and appopType 1, and sends it through
 * postJson. The reply comes back through parseResponse, which sends an empty 101 on code 0 or
 * messageCn with 102 otherwise.
 */
package com.tallanex.driver.api;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelSubmitTask extends BaseRequest {
    
    public void submitChannel(String channelId) {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		jsonParams.put("channelId", channelId);
    		jsonParams.put("appopType", 1);
    		
    		// The body is encoded as UTF-8 bytes and labeled application/json.
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	
    	this.postJson(com.tallanex.driver.config.ApiUrls2.submitChannel, entity);
    }

    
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
