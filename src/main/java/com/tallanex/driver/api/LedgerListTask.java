/*
 * Fetches one page of ledger entries and turns the reply into a LedgerListModel callback.
 * fetchLedgers posts the base parameters with pageNo and pageSize as a JSON body. On code 0,
 * parseResponse parses the whole reply rather than only its data field.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.list.LedgerListModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LedgerListTask extends BaseRequest {
    
    public void fetchLedgers(int pageNo, int pageSize) {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		// pageNo and pageSize are sent as given, with no range check here.
    		jsonParams.put("pageNo", pageNo);
    		jsonParams.put("pageSize", pageSize);
    		
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	this.postJson(com.tallanex.driver.config.ApiUrls2.ledgerList, entity);
    }

    
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				LedgerListModel ledgerListModel = StringUtils.parseJson(json.toString(), LedgerListModel.class);
    				sendData(101, ledgerListModel);
    			}else{
    				sendError(102, json.getString("messageCn"));
    			} 
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// Returns -1 for a null reply or one without an int code.
    	return code;
	}
}
