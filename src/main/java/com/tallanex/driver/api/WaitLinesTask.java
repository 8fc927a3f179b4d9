/*
 * Fetches a page of waiting lines and turns the reply into a WaitLinesModel callback.
 * fetchWaitLines posts the base parameters with pageNo, pageSize and sortType as a JSON body under
 * a 120-second timeout. On code 0, parseResponse parses the whole reply.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.list.WaitLinesModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitLinesTask extends BaseRequest {
    
    public void fetchWaitLines(int pageNo, int pageSize, int sortType) {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		jsonParams.put("pageNo", pageNo);
    		jsonParams.put("pageSize", pageSize);
    		jsonParams.put("sortType", sortType);
    		jsonParams.toString();
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	// The timeout is set before postJson, so the post that follows runs under the 120-second
    	// limit.
    	httpClient.setTimeout(120000);
    	this.postJson(com.tallanex.driver.config.ApiUrls2.waitLines, entity);
    }

    
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			
    			if(code == 0){
    				WaitLinesModel obj = StringUtils.parseJson(json.toString(), WaitLinesModel.class);
    				sendData(101, obj);
    			}else if(code == 149){//149: 返回空数据
    				sendData(101, null);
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
