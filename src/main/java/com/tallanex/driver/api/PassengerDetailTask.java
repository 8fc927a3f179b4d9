/*
 * Turns a reply into a PassengerModel callback by parsing the whole JSON with parseBaseModel and
 * returning the model's code: 0 sends the data with 101 and other codes send messageCn with 102.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.BaseModel;
import com.tallanex.driver.model.route.PassengerModel;

import org.json.JSONObject;

public class PassengerDetailTask extends BaseRequest {
    
    /* (non-Javadoc)
     * @see com.tallanex.driver.api.BaseRequest#parseResponse(org.json.JSONObject)
     */
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
	 	
    	if (json != null) {
    		BaseModel baseModel = StringUtils.parseBaseModel(json.toString(), PassengerModel.class);
			code = baseModel.code;
			if(baseModel.code == 0){
				sendData(101, (PassengerModel)baseModel.data);
			}else{
				sendError(102, baseModel.messageCn);
			}
    	}
    	return code;
    }
}
