/*
 * Fetches the first-page data and turns the reply into a FristPageModel callback. fetchFirstPage
 * posts only the base parameters as a JSON body through postJson. parseResponse reads code and, on
 * 0, parses just the data field.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.route.FristPageModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstPageTask extends BaseRequest {
    
    public void fetchFirstPage() {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		
    		// The body is encoded as UTF-8 bytes and labeled application/json.
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	this.postJson(com.tallanex.driver.config.ApiUrls2.firstPage, entity);
    }

    
	/**
	 * Only the data field is parsed into FristPageModel. getString throws if data is absent, and
	 * then an error is sent.
	 */
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				// If this throws, code has already been set to 0, so after the catch sends 102
    				// the method still returns 0.
    				FristPageModel obj = StringUtils.parseJson(json.getString("data"), FristPageModel.class);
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
