/*
 * Logs a driver in with a phone number and password and stores the returned session. login builds
 * baseParam by hand with only the phone number, unlike the tasks that call buildBaseParams, and
 * posts it with the password and appopType 1. On code 0, parseResponse parses data as a LoginModel
 * and copies its token, user id, phone number and ryToken into the SessionStore instance.
 */
package com.tallanex.driver.api;

import support.StringUtils;
import com.tallanex.driver.model.LoginModel;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends BaseRequest {
    
    public void login(String phonenum, String passcode) {
    	ByteArrayEntity entity = null;
    	try{
    		 JSONObject jsonParams = new JSONObject();
    		 JSONObject baseParams = new JSONObject();
             baseParams.put("phoneNum", phonenum);
    		 jsonParams.put("baseParam", baseParams);
    		 jsonParams.put("password", passcode);          
    		 jsonParams.put("appopType", 1);
             entity = new ByteArrayEntity(jsonParams.toString().getBytes("UTF-8"));   
             entity.setContentType(new BasicHeader("Content-Type", "application/json"));
    	}catch (Exception e) {
			e.printStackTrace();
		}
    	this.postJson(com.tallanex.driver.config.ApiUrls2.login, entity);
    }

    
	@Override
	public int parseResponse(JSONObject json) {
		int code = -1;
		
    	if (json != null) {
    		try {
				//解析json
    			code = json.getInt("code");
    			if(code == 0){
    				JSONObject data = json.getJSONObject("data");
    				LoginModel loginModel = StringUtils.parseJson(data.toString(), LoginModel.class);
    				SessionStore.saveLogin(loginModel);	
    				// Besides saveLogin, the token, the driver's userId, the phone number and the
    				// ryToken are each set on the SessionStore instance, all before 101 is sent.
    				SessionStore.getInstance().setToken(loginModel.token);
    				SessionStore.getInstance().setUserId(loginModel.driver.userId);//登录配置userId
    				SessionStore.getInstance().setPhoneNum(loginModel.driver.phoneNum);
    				SessionStore.getInstance().setRongToken(loginModel.ryToken); 
    				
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
