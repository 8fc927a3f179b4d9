/*
 * Reads the int code of a JSON reply. On 0 the whole reply, not just its data field, is parsed
 * into a HisJourListModel and sent with 101; otherwise messageCn is sent with 102.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.list.HisJourListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class HisJourListPageTask extends BaseRequest {
    
    @Override
    public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");

    			if(code == 0){
    				HisJourListModel obj = StringUtils.parseJson(json.toString(), HisJourListModel.class);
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
