/*
 * Requests one driver's details by id and turns the reply into a DriverModel callback. fetchDriver
 * posts the base parameters and driverId as a UTF-8 JSON body. parseResponse then parses the whole
 * reply with parseBaseModel rather than reading fields itself.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.BaseModel;
import com.tallanex.driver.model.route.DriverModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class DriverDetailTask extends BaseRequest {
    
    public void fetchDriver(String driverId) {
    	ByteArrayEntity entity = null;
    	try{
    		JSONObject jsonParams = new JSONObject();
    		jsonParams.put("baseParam", this.buildBaseParams());
    		jsonParams.put("driverId", driverId);
    		entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
    	    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	this.postJson(com.tallanex.driver.config.ApiUrls2.driverDetail, entity);
    }

    
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
			BaseModel baseModel = StringUtils.parseBaseModel(json.toString(), DriverModel.class);
			// The returned code is the model's code, so a reply that parses with code 0 returns 0
			// and sends the DriverModel with 101.
			code = baseModel.code;
			if(baseModel.code == 0){
				sendData(101, (DriverModel)baseModel.data);
			}else{
				sendError(102, baseModel.messageCn);
			}
    	}
    	return code;
	}
}
