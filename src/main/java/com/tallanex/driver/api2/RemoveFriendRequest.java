/*
 * Removes a member from a group on the server. removeFriend posts group_id and friend_id along
 * with the uid and token. A reply with error 0 sends 101 with an empty string. Any other code
 * sends 102 with a message from ImageUtils.getErrorMessage, and network failures send 102 with the
 * connection-failed message.
 */
package com.tallanex.driver.api2;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tallanex.driver.config.ApiUrls;
import com.tallanex.driver.util.ImageUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveFriendRequest extends BaseRequest{
	
	/**
	 * 踢出群组
	 */
	public void removeFriend(String groupId,String friendId){
		final RequestParams params = new RequestParams();
		params.put("group_id", groupId);
		params.put("friend_id", friendId);
		addUidParam(params);
		addTokenParam(params);
		client.post(ApiUrls.REMOVE_FRIEND_URL, params, new JsonHttpResponseHandler(){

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
