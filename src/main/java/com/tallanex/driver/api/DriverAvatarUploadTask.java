/*
 * Uploads a driver's avatar as a multipart file and turns the reply into a callback. uploadAvatar
 * puts the file and the session's user id into form params and posts them with a 60-second
 * timeout. HTTP failures send connectionFailedMessage with 102, while a success hands the JSON to
 * parseResponse, which judges the reply by a boolean success field instead of an int code.
 */
package com.tallanex.driver.api;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverAvatarUploadTask extends BaseRequest {
    
    public void uploadAvatar(String path) {
    	
    	RequestParams params = new RequestParams();
        File avatarfile = null;
        
		try {
			avatarfile = new File(path);
			// RequestParams.put with a File throws FileNotFoundException when the file is missing,
			// so its message goes out with 102 and nothing is posted.
			params.put("file", avatarfile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			sendError(102, e.getMessage());
			return;
		}	
		params.put("driverId", SessionStore.getInstance().getUserId());
		
		httpClient.setTimeout(60000);
        httpClient.post(com.tallanex.driver.config.ApiUrls2.avatarUpload, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				sendError(102, connectionFailedMessage);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				sendError(102, connectionFailedMessage);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {	
				DriverAvatarUploadTask.this.parseResponse(response);
			}
		});
    }

    /* (non-Javadoc)
     * @see com.tallanex.driver.api.BaseRequest#parseResponse(org.json.JSONObject)
     */
    @Override
    public int parseResponse(JSONObject json) {
    	boolean success = false;
    	
    	if(json != null){
    		try {
    			success = json.getBoolean("success");
    			if(success){
    				sendMessage(101, "");
    			}else{
    				sendError(102, json.getString("messageCn"));
    			}
			} catch (JSONException e) {
				e.printStackTrace();
				sendError(102, json.optString("messageCn"));
			}
    	}
    	// Maps the boolean to the int codes the other tasks return: true gives 0, and false or a
    	// null reply gives -1.
    	return success?0:-1;
    }
}
