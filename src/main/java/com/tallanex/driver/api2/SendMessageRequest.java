/*
 * Sends a text message from one user to another through the server. sendMessage posts uid,
 * target_uid, content, a type of 1 and the token. Error 0 sends 101 with an empty string, and
 * other codes send 102 with a message from ImageUtils.getErrorMessage. Network failures send 102
 * with the connection-failed message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageRequest extends BaseRequest{

	public void sendMessage(String uid,String targetUid,String content){
		final RequestParams params = new RequestParams();
		// The sender uid comes from the argument rather than from addUidParam.
		params.put("uid", uid);
		params.put("target_uid", targetUid);
		params.put("content", content);
		params.put("type", 1);
		addTokenParam(params);
		client.post(ApiUrls.SEND_MESSAGE_URL, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode,
					Header[] headers, JSONObject response) {
				// A null response sends nothing to the caller.
				if(response!=null){
					try {
						int error = response.getInt("error");
						if(error==0){
							sendString(101,"");
						}else {
							sendError(102, ImageUtils.getErrorMessage(error));
						}
					} catch (JSONException e) {
						// A response without "error" is logged and reported to the caller as a
						// failure.
						e.printStackTrace();
						sendError(102,connectionFailedMessage);
					}
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				sendError(102,connectionFailedMessage);
			}

			@Override
			public void onFailure(int statusCode,
					Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				sendError(102,connectionFailedMessage);
			}

		});
	}
}
