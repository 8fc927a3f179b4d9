package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.live.LivePushModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LivePushTask extends BaseRequest {
    
    /**
     * The body contains only baseParam.
     */
    public void fetchLivePush() {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	this.postJson(com.tallanex.driver.config.ApiUrls2.livePush, entity);
    }

    
	/**
	 * Parses the data field as LivePushModel. If data is missing, getString throws, the error is
	 * printed and an error is sent.
	 */
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
			
    			if(code == 0){
    				LivePushModel obj = StringUtils.parseJson(json.getString("data"), LivePushModel.class);
    				sendData(101, obj);
    			}else{
    				sendError(102, json.getString("messageCn"));
    			} 

			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// Still returns code 0 in that case even though an error was sent.
    	return code;
	}
	
}
