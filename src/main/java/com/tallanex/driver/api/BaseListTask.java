/*
 * Reads the int code of a JSON reply and sends either the list payload with 101 or the server's
 * messageCn with 102.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.BaseListModel;
import com.tallanex.driver.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseListTask extends BaseRequest {
    
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				// The whole reply, not just its data field, goes to parseBaseModel with
    				// BaseListModel as the data type, and the cast below depends on that.
    				BaseModel baseModel = StringUtils.parseBaseModel(json.toString(), BaseListModel.class);
    				sendData(101, (BaseListModel)baseModel.data);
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
