/*
 * Parses the whole reply with parseBaseModel into a VersionModel and returns its code: 0 sends the
 * VersionModel with 101, other codes send messageCn with 102, and a null reply returns -1.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.BaseModel;
import com.tallanex.driver.model.VersionModel;

import org.json.JSONObject;

public class VersionTask extends BaseRequest {
    
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
			BaseModel baseModel = StringUtils.parseBaseModel(json.toString(), VersionModel.class);
			code = baseModel.code;
			if(baseModel.code == 0){
				sendData(101, (VersionModel)baseModel.data);
			}else{
				sendError(102, baseModel.messageCn);
			}
    	}
    	return code;
    }
}
